/*
 * Connects to the host and port from the "device.host" and "device.port" system properties, sends
 * nothing, and reads what the device sends. The first chunk is appended to response, then the
 * stream and socket are closed, so the next read throws and the catch block publishes the result.
 * A non-empty response other than the text "null" goes to the static Home_activit.response and to
 * "status" in the "ports" preferences.
 */
package awi.namaa.com.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import awi.namaa.com.activities.Home_activit;
import awi.namaa.com.activities.networkInformation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public class Get_response extends AsyncTask<Void, Void, Void> {

  Socket socket;
  ByteArrayOutputStream byteArrayOutputStream;
  InputStream inputStream;
  byte[] buffer;
  int bytesRead;
  String response="";
  String classname="";
  Handler handler=new Handler();
  String command="";

  Context context;
  SharedPreferences status;
  SharedPreferences.Editor editstatus;

  public Get_response(Context context,String classname){
    this.context=context;
    this.classname=classname;
    status=context.getSharedPreferences("ports", Context.MODE_PRIVATE);
        editstatus = status.edit();

  }
  @Override
  protected Void doInBackground(Void... voids) {
    Log.e("Get_res doInback", "Get_res doInback");
    try {
      socket= new Socket(System.getProperty("device.host", "192.168.2.1"), Integer.getInteger("device.port", 5050));
    } catch (IOException e) {
      Log.e("get response exception", response+"  socket exception");
      return null;
    }
    try {
      byteArrayOutputStream = new ByteArrayOutputStream(1024);
      buffer = new byte[1024];
      inputStream =socket.getInputStream();

      int x = 0;
      while ((bytesRead = inputStream.read(buffer)) != -1) { //number of bytes read
        x++;
        byteArrayOutputStream.write(buffer, 0, bytesRead);
        response+= byteArrayOutputStream.toString("UTF-8");
        byteArrayOutputStream.close();
        inputStream.close();
        socket.close();

      }}catch (Exception e) {
      if (response.length() > 0 && !response.equals("null")) {
        Home_activit.response=response;
        editstatus.putString("status",response);
        editstatus.commit();
      }
      // When the caller passed the class name "networkInformation", the response is delivered even
      // if it is empty or was not stored above; the context must then be that activity, or the
      // cast throws.
      if(classname.equals("networkInformation")) {
Log.e("ok"," ok");
        ((networkInformation)context).getResponse(response);
      }


          Log.e("settings network exc", e + " exc");
    }

    return null;}
}
