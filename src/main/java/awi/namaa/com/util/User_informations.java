/*
 * Stores the user's name, an image string and its type in the "userinfo" preferences file. Each
 * setter commits synchronously, and each getter returns "" when its key is missing.
 */
package awi.namaa.com.util;

import android.content.Context;
import android.content.SharedPreferences;

public class User_informations{

    Context context;
    SharedPreferences userinfo;
    SharedPreferences.Editor editor;

    public User_informations(Context context){
        this.context=context;
        userinfo=context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        editor = userinfo.edit();
    }

    public void saveName(String name){
        editor.putString("username",name);
        editor.commit();
    }

    public void saveImage(String image){
        editor.putString("imagebase64",image);
        editor.commit();
    }

    public void setTypeimage(String type){
        editor.putString("type",type);
        editor.commit();
    }

    /**
     * Clears every key in the file, so all three getters return "" afterwards.
     */
    public void Deleteuser(){
        editor.clear();
        editor.commit();
    }
    public String getUsername()
    {
       return userinfo.getString("username","");
    }

    public String getImage()
    {
        return userinfo.getString("imagebase64","");
    }

    public String getType()
    {
        return userinfo.getString("type","");
    }
}
