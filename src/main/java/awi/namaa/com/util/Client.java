/*
 * Opens a socket to a given host and port, sends the "$FW;" request with writeUTF, and reads the
 * reply in 1024-byte chunks until the accumulated text contains "!FW". A matching reply is saved
 * under "information" in the "framework" preferences, which the constructor opens so the
 * background work can write there. Errors are logged. For IO and unknown-host errors the response
 * field records a description, and nothing is written to the preferences. The socket is closed in
 * finally whether or not the read succeeded.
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
import java.net.Socket;
import java.net.UnknownHostException;

public class Client  extends AsyncTask<Void, Void, Void> {

    String dstAddress;
    int dstPort;
    /**
     * Holds the decoded reply so far, or an exception description after a failure; it is not
     * passed to onPostExecute, which receives null.
     */
    String response = "";

    InputStream inputStream;

    ByteArrayOutputStream byteArrayOutputStream;

    Context context;
    SharedPreferences framework;
    SharedPreferences.Editor editframework;

    public Client(String addr, int port,Context context){
        dstAddress = addr;
        dstPort = port;
        this.context=context;
        framework= context.getSharedPreferences("framework", Context.MODE_PRIVATE);
        editframework= framework.edit();

    }

    @Override
    protected Void doInBackground(Void... arg0) {
        Log.e("doInBackground func  "," inner doInBackground");
        Socket socket = null;


        try {
            socket = new Socket(dstAddress, dstPort);
            Log.e("ip: ",dstAddress);
            Log.e("port: ",dstPort+"  ff");
            byteArrayOutputStream = new ByteArrayOutputStream(1024);
            byte[] buffer = new byte[1024];


            DataOutputStream DataOut = new DataOutputStream(socket.getOutputStream()); //create dataOutputStream on the socket output stream
            String command="$FW;"; // command we want to send
            // writeUTF sends a two-byte length before the characters, so the four-character "$FW;"
            // goes out as six bytes.
            DataOut.writeUTF(command); //write command in utf format
            DataOut.flush();

            inputStream = socket.getInputStream(); //create input stream on the socket

            int bytesRead;


            while ((bytesRead = inputStream.read(buffer)) != -1){
                byteArrayOutputStream.write(buffer, 0, bytesRead);
                // Each pass decodes the whole buffer, not just the new chunk, so a "!FW" marker
                // split across two reads is still found.
                response = byteArrayOutputStream.toString("UTF-8");
                Log.e("get new response:", response + " ");
                if(response.contains("!FW")){
                        editframework.putString("information",response);
                        editframework.commit();
                        break;
                    }
                }
            Log.e("doInBackground func  "," try doInBackground");

        } catch (UnknownHostException e) {
            e.printStackTrace();
            response = "UnknownHostException: " + e.toString();
        } catch (IOException e) {
            e.printStackTrace();
            response = "IOException: " + e.toString();
        }catch (Exception e) {
            Log.e("Exception", e.getMessage()+ " Exception");
        }
        finally{
            if(socket != null){
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {

        super.onPostExecute(result);
    }

}
