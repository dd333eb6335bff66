/*
 * Sends one settings message to the host and port from system properties and closes the socket
 * without reading a reply. The message joins old password, new SSID, new password and time as
 * "$SS,old,ssid,new,time;", for example "$SS,a,b,c,10;". The values are inserted as-is, with no
 * escaping of commas. A failed connect or write is only logged.
 */
package awi.namaa.com.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public class Set_settings_network extends AsyncTask<Void, Void, Void>{

    Context context;
    String oldpassword="";
    String newssid="";
    String newpassword="";
    String time="";
    String set_settings="";

    Socket socket;
    public   Set_settings_network(Context context, String oldpassword, String newssid, String newpassword,String time){
    this.context = context;
        this.oldpassword=oldpassword;
        this.newssid=newssid;
        this.newpassword=newpassword;
        this.time=time;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Log.e("time",time+" time");
        set_settings="$SS,"+oldpassword+","+newssid+","+newpassword+","+time+";";
        // passwords are masked in the log output
        Log.e("set settings","$SS,***,"+newssid+",***,"+time+";"+" set settings");
        try {
            socket= new Socket(System.getProperty("device.host", "192.168.2.1"), Integer.getInteger("device.port", 5050));
            DataOutputStream DataOut=new DataOutputStream(socket.getOutputStream());
            // writeUTF prefixes a two-byte length, so the whole message must stay within 65535
            // encoded bytes, or the call throws and is logged as an IOException.
            DataOut.writeUTF(set_settings);
            DataOut.flush();
            socket.close();
        } catch (IOException e) {

            Log.e("exception set settings ",e+" socket exception");

        }





        return null;}
}
