/*
 * Connects to the host and port given by the "device.host" and "device.port" system properties
 * (with built-in defaults), sends "$FW;" and stores the reply text under "information" in the
 * "framework" preferences. The socket and its address are created when the object is built, so
 * each instance connects once. Sending and reading sit in separate try blocks: a connect or write
 * failure is logged and returns before any read.
 */
package awi.namaa.com.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class Get_framework extends AsyncTask<Void, Void, Void>{

  Socket socket=new Socket();
  SocketAddress sockaddr=new InetSocketAddress(System.getProperty("device.host", "192.168.2.1"), Integer.getInteger("device.port", 5050));

  ByteArrayOutputStream byteArrayOutputStream;
  InputStream inputStream;
  byte[] buffer;
  int bytesRead;
  String command="";
  String response="";

  Context context;
  SharedPreferences framework;
  SharedPreferences.Editor editframework;
  public Get_framework(Context context) {
    this.context=context;
    framework=context.getSharedPreferences("framework", Context.MODE_PRIVATE);
    editframework =framework.edit();
  }


  @Override
  protected Void doInBackground(Void... voids) {
    Log.e("Get_res doInback", "Get_res doInback");
    try {
      socket.connect(sockaddr);

      DataOutputStream DataOut=new DataOutputStream(socket.getOutputStream());//create dataOutputStream on the socket output stream
      command="$FW;"; // command we want to send
      DataOut.writeUTF(command); //write command in utf format
      DataOut.flush();
    } catch (IOException e) {
      Log.e("get framework exception", e.getMessage()+"  socket exception");
      return null;
    }
    try {
      Log.e("create socket","create socket");
      byteArrayOutputStream = new ByteArrayOutputStream(1024);
      buffer = new byte[1024];
      inputStream =socket.getInputStream(); //create input stream on the socket
      // After the first chunk is stored, the stream and socket are closed, so the next read throws
      // and the catch writes the same response again. The saved value is therefore the text of the
      // first chunk, or an empty string if reading fails before any data arrives.
      while ((bytesRead = inputStream.read(buffer)) != -1){ //number of bytes read
        byteArrayOutputStream.write(buffer, 0, bytesRead);
        response+= byteArrayOutputStream.toString("UTF-8");
        Log.e("karim",""+response);

        Log.e("get framework",response+" get framework");
        editframework.putString("information",response);
        editframework.commit();
        byteArrayOutputStream.close();
        inputStream.close();
        socket.close();
      }
    }catch (Exception e) {
      editframework.putString("information",response);
      editframework.commit();
      Log.e("get framework exc",response+" get framework exc");
    }
  return null;}
}
