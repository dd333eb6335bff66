/*
 * Opens a socket to the host and port from system properties, sends one "$SO" command chosen by
 * tab name and on/off status, and reads the reply. Tabs "tabengine", "tabdashboard" and "tabcar"
 * map to 1, 2 and 3, and "on"/"off" map to 1/0. For example, tabdashboard with off yields
 * "$SO,2,0;". The reply reaches the static Home_activit.response from the catch block.
 */
package awi.namaa.com.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import awi.namaa.com.activities.Home_activit;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public class Send_command extends AsyncTask<Void, Void, Void>{

  Socket socket;
  ByteArrayOutputStream byteArrayOutputStream;
  InputStream inputStream;
  byte[] buffer;
  int bytesRead;

  String tabname="";

  String command="";
  String status="";
  String response="";

  Context context;

  public Send_command(Context context, String tabname,String status){
    this.context=context;
    this.tabname=tabname;
    this.status=status;
  }

  @Override
  protected Void doInBackground(Void... voids) {
    Log.e("send command doInback", "send command doInback");
    try {
      socket= new Socket(System.getProperty("device.host", "192.168.2.1"), Integer.getInteger("device.port", 5050));

      DataOutputStream DataOut=new DataOutputStream(socket.getOutputStream());
      // Any other tab name or status leaves command empty, and writeUTF then sends only its
      // two-byte length prefix of zero.
      if(tabname.equals("tabcar")&&status.equals("on")) {
        Log.e("tabcar on","tabcar");
        command = "$SO,3,1;";
      }
      if(tabname.equals("tabcar")&&status.equals("off")){
        Log.e("tabcar off","tabcar");
        command="$SO,3,0;";
      }
      if(tabname.equals("tabdashboard")&&status.equals("on")){
        Log.e("tabdashboard on","tabdashboard");
        command="$SO,2,1;";
      }
      if(tabname.equals("tabdashboard")&&status.equals("off")){
        Log.e("tabdashboard off","tabdashboard");
        command="$SO,2,0;";
      }
      if(tabname.equals("tabengine")&&status.equals("on")){
        Log.e("tabengine on","tabengine");
        command="$SO,1,1;";
      }
      if(tabname.equals("tabengine")&&status.equals("off")){
        Log.e("tabengine off","tabengine");
        command="$SO,1,0;";
      }

      DataOut.writeUTF(command);
      DataOut.flush();
    } catch (IOException e) {

      Log.e("excption send command",e+" excption send command");

    }



    try {

      Log.e("create socket","create socket");
      byteArrayOutputStream = new ByteArrayOutputStream(1024);
      buffer = new byte[1024];

      inputStream =socket.getInputStream();

      // The first chunk is appended, then the stream and socket are closed, so the next read
      // throws and the catch stores the text. If connecting failed above, socket is still null and
      // this block also ends in that catch, with an empty response.
      while ((bytesRead = inputStream.read(buffer)) != -1){
        byteArrayOutputStream.write(buffer, 0, bytesRead);
        response+= byteArrayOutputStream.toString("UTF-8");
        Log.e("response",response+" response");
        byteArrayOutputStream.close();
        inputStream.close();
        socket.close();
      }
    }catch (Exception e) {

      Home_activit.response=response;
      Log.e("send command exc",response+" send command exc");
    }

    return null;}
}
