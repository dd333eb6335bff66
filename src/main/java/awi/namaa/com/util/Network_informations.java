/*
 * Wraps the "networkInformation" preferences file with a setter and a getter per stored setting.
 * Each setter commits synchronously before returning, and each string getter returns "" when its
 * key is absent (getCounter returns 0). The SSID key is built from the count field, while
 * counter() only writes the "counter" preference and leaves that field as it is.
 */
package awi.namaa.com.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Network_informations {

    Context context;
    SharedPreferences networkinfo;
    SharedPreferences.Editor editor;
    /**
     * Starts at 0 and no method here changes it, so by default saveSSID and getSSID both use the
     * key "SSID0".
     */
    int count=0;

    public Network_informations(Context context){
        this.context=context;
        networkinfo=context.getSharedPreferences("networkInformation", Context.MODE_PRIVATE);
        editor=networkinfo.edit(); // get object editor to modify

    }

    public void saveSSID(String SSID){
        editor.putString("SSID"+count,SSID);
        editor.commit();
    }

    public void savePassword(String password){
        editor.putString("PASSWORD",password);
        editor.commit();
    }


    public void register(){
        editor.putString("register","1");
        editor.commit();
    }

    public void time(String time){
        editor.putString("time",time);
        editor.commit();
    }
    public void sounds(String sounds){
        editor.putString("sounds",sounds);
        editor.commit();
    }
    public void vibration(String vibration){
        editor.putString("vibration",vibration);
        editor.commit();
    }

    public void counter(int count){
        editor.putInt("counter",count);
        editor.commit();
    }

    /**
     * Removes every key in the file, including register, counter, time, sounds, vibration and the
     * SSID entries, not just the network credentials.
     */
    public void deleteNetwork(){
        editor.clear();
        editor.commit();
    }

    public String getSSID(){
        return networkinfo.getString("SSID"+count,"");
    }

    public String getPASSWORD(){
        return networkinfo.getString("PASSWORD","");
    }

    public String getRegister(){
        return networkinfo.getString("register","");
    }

    public String getTime(){
        return networkinfo.getString("time","");
    }

    public String getSounds(){
        return networkinfo.getString("sounds","");
    }

    public String getVibration(){
        return networkinfo.getString("vibration","");
    }

    public int getCounter(){
        return networkinfo.getInt("counter",0);
    }

}
