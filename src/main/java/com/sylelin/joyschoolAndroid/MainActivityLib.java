/*
 * Bridges an Android app and a Unity player by reflection: it finds the Unity activity, sends
 * messages back into Unity, shows a toast, probes whether the camera can be opened and checks
 * whether a permission is granted. The Unity activity is looked up once and cached in a field, and
 * the toast and permission methods use that cached activity. The messaging, camera and permission
 * methods report their outcome as booleans rather than letting these exceptions escape.
 */
package com.sylelin.joyschoolAndroid;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.PermissionChecker;

import java.lang.reflect.InvocationTargetException;

public class MainActivityLib
{
    private String Tag = "MainActivityLib";

    private Activity _unityActivity; //抓取Unity程式的Activity

    //抓取Unity Activity
    Activity getActivity() {
        // The lookup is lazy: UnityPlayer's static currentActivity field is read by reflection
        // only while the cache is null, so a failed lookup leaves it null and is retried on the
        // next call.
        if (_unityActivity == null) {
            try {
                Class<?> unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
                _unityActivity = (Activity) unityPlayerClass.getDeclaredField("currentActivity").get(unityPlayerClass);
            } catch (ClassNotFoundException e) {//反射找不到类
                //打印错误，省略
            } catch (IllegalAccessException e) {
            } catch (NoSuchFieldException e) {
            }
        }
        return _unityActivity;
    }

    //安卓呼叫unity
    boolean callUnity(String gameObjectName,String methodName,String message)
    {
        try {
            Class<?> unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
            // UnitySendMessage is invoked as a static method with the target object name, method
            // name and message; any reflection failure yields false instead of an exception.
            unityPlayerClass.getMethod("UnitySendMessage", String.class, String.class, String.class).invoke(unityPlayerClass, gameObjectName,methodName,message);
           return true;
        } catch (ClassNotFoundException e) {//反射找不到类
            //打印错误，省略
            return false;
        } catch (NoSuchMethodException e) {//反射找不到方法
            return false;
        } catch (IllegalAccessException e) {
            return false;
        } catch (InvocationTargetException e) {
            return false;
        }
    }
    //跳出Toast
    public boolean showToast(String str){
        Toast toast = Toast.makeText(getActivity(),str, Toast.LENGTH_SHORT);
        toast.show();
        // After the toast, a fixed message goes to the isCameraUseableBack method on the "Main
        // Camera" object; the result of that call is ignored, so this method returns true whenever
        // it gets this far.
        callUnity("Main Camera","isCameraUseableBack","hello unity i'm android");
        return true;
    }

    //判斷手機相機是否能使用
    public boolean isCameraUseable() {
        boolean canUse = true;
        Camera mCamera =null;
        try  {
            // The probe opens the default camera and writes its own parameters back; any failure,
            // including a null from open when no default camera exists, lands in the catch and
            // gives false.
            mCamera = Camera.open();
            Camera.Parameters mCameraParameters = mCamera.getParameters();
            Log.i(Tag, mCameraParameters.toString());
            mCamera .setParameters(mCameraParameters);
            canUse = true;
        }
        catch (Exception e) {
            canUse = false;
            Log.i(Tag, "false");
        }
        // The camera is released whenever it was opened, even if reading or setting parameters
        // failed, so the device is not left locked by this check.
        if (mCamera != null) {
            mCamera.release();

        }
        else
        {
            Log.i(Tag, "被禁止了");
        }
        return canUse;
    }

    public boolean HasPermission(String str)
    {
        Activity activity = getActivity();
        try
        {
        	Log.i(Tag, "Start check permission");
            int targetSdkVersion; //Android目标版本
            String packageName; //程式包名
          //先检查版本,才能使用这种方式
            try {
                //抓取应用相关信息
                PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);//获取包名
                targetSdkVersion = info.applicationInfo.targetSdkVersion;//获取程式包相应的Android版本
                packageName = info.applicationInfo.packageName;//获取程式包名

                Log.i(Tag,"targetSdkVersion :" + targetSdkVersion + " pkgName :" + packageName);

            } catch (PackageManager.NameNotFoundException e) {//找不到程式包发生的异常
                Log.i(Tag, e.getLocalizedMessage());
                return false;
            }
            //Android安装当前应用的版本
            int SDKVersion = Build.VERSION.SDK_INT;

            // Three paths: a device at Android 6 or above with a target of 6 or above uses the
            // activity's runtime check; the same device with an older target uses
            // PermissionChecker; older devices use the install-time grant from PackageManager. For
            // example, a device at API 23 running an app that targets 22 takes the
            // PermissionChecker path.
            if(SDKVersion >= Build.VERSION_CODES.M){ //如果安卓安装当前应用的版本大于等于6
                if(targetSdkVersion >= Build.VERSION_CODES.M) { //安卓目标版本大于等于6,使用动态权限问
                    if(activity.checkSelfPermission(str) == PackageManager.PERMISSION_GRANTED) {//确定权限
                        Log.i(Tag,"checkSelfPermission has permission :" + str + " at Build Version :" + targetSdkVersion );
                        return true;
                    }
                }else { //安卓目标版本小于6,指定访问判断
                    if(PermissionChecker.checkSelfPermission(activity, str) == PermissionChecker.PERMISSION_GRANTED) {
                        Log.i(Tag,"PermissionChecker has permission :" + str + " at Build Version :" + targetSdkVersion);
                        return true;
                    }
                }
            }else { //安卓安装当前应用的版本小于6,使用静态权限
                Log.i(Tag, "Check permission at Build Version :" + Build.VERSION.SDK_INT);
                if (activity.getPackageManager().checkPermission(str, packageName) == PackageManager.PERMISSION_GRANTED) {//= 0
                    return true;
                }
            }

            // Reached when the chosen check did not report the permission as granted.
            return false;
        }
        catch (Throwable tr)
        {
        	// Any other error, such as a null activity, is logged and reported as not granted.
        	Log.i(Tag, tr.getLocalizedMessage());
            return false;
        }
    }
}
