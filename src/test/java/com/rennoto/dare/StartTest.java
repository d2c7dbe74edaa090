/*
 * Robolectric tests of how the app starts. From the splash screen, a fresh install must reach
 * LoginActivity, whose visible texts are printed and whose window is saved as
 * target/screenshots/start.png. A registered user started on HomeActivity must find their name and
 * number under settings. Print_Texts gathers the texts by walking the view tree depth-first.
 */
package com.rennoto.dare;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennoto.dare.Activity.HomeActivity;
import com.rennoto.dare.Activity.LoginActivity;
import com.rennoto.dare.Activity.SplashActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Native graphics makes View.draw paint real pixels, so the screenshot bitmap holds the rendered
 * screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends DareTest {

    @Test
    public void freshInstallOpensLogin() throws Exception {
        LoginActivity login = Next(Open(SplashActivity.class, new Intent()), LoginActivity.class);

        // The start: the first screen's texts and its screenshot
        View screen = login.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        Print_Texts(screen, texts);
        System.out.println("First screen, " + login.getClass().getSimpleName() + ":" + texts);
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File file = new File("target/screenshots/start.png");
        // Creates target/screenshots, relative to the working directory, when it is not there yet.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality argument of 100 has no effect.
        shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        assertTrue(texts.length() > 0);
    }

    @Test
    public void savedUserOpensHomeWithName() throws Exception {
        JSONObject user = Register("Asha Rao", "4321");
        HomeActivity home = Start_As(user, HomeActivity.class);

        Click(home, R.id.Settingsimg);
        assertEquals("Asha Rao", Text(home.getWindow().getDecorView(), R.id.UserName));
        assertEquals("+" + user.getString("user_number"), Text(home.getWindow().getDecorView(), R.id.UserMobile));
    }

    /**
     * A view that is INVISIBLE or GONE is skipped along with all its children. A TextView adds its
     * text, or its hint when the text is empty, on a new line indented two spaces; an empty field
     * with hint "Mobile" adds "\n  Mobile".
     */
    static void Print_Texts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).length() > 0 ? ((TextView) view).getText() : ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                texts.append("\n  ").append(text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Print_Texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
