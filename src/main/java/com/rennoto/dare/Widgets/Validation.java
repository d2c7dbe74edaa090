/*
 * Checks an EditText's current text against one rule and returns the result; only Text also marks
 * the field with an error, the others leave it untouched.
 */
package com.rennoto.dare.Widgets;

import android.util.Patterns;
import android.widget.EditText;

public class Validation
{
    //////// 10 digit mobile number ////////
    public static boolean Mobile(EditText objEdittext)
    {
        // Not trimmed: a leading space or a "+91" prefix fails, and only exactly ten ASCII digits
        // pass.
        return objEdittext.getText().toString().matches("[0-9]{10}");
    }

    //////// Letters and spaces ////////
    public static boolean Name(EditText objEdittext)
    {
        // \p{L} accepts letters of any script; a hyphen, apostrophe or digit fails, and blank
        // input fails because + needs one character.
        return objEdittext.getText().toString().trim().matches("[\\p{L} ]+");
    }

    public static boolean Email(EditText objEdittext)
    {
        return Patterns.EMAIL_ADDRESS.matcher(objEdittext.getText().toString()).matches();
    }

    //////// Non-empty, else show the message ////////
    public static boolean Text(EditText objEdittext, String Message)
    {
        if (objEdittext.getText().toString().trim().equals(""))
        {
            objEdittext.setError(Message);
            return false;
        }
        return true;
    }
}
