package com.rennoto.dare.ModalClass;

//////// Callback from popups to their screen ////////
public interface GetContact
{
    void Callback(int Screenid, String Name, String Number);
}
