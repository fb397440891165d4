/*
 * Tests MainActivityLib against a fresh Robolectric Activity that startGame sets as
 * UnityPlayer.currentActivity before each test. They cover the toast and its message to the game,
 * and the camera check through a shadow that can hide the back camera. They also cover the
 * permission check on both sides of API 23. Tests that lower Build.VERSION.SDK_INT rely on
 * restoreSdk to put back the value read when the class loaded.
 */
package com.sylelin.joyschoolAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.pm.PackageInfo;
import android.hardware.Camera;
import android.os.Build;
import android.os.Process;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityLibTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    /**
     * Read once when the class is initialised, before any test changes it, so restoreSdk has the
     * starting level to put back.
     */
    private static final int SDK_INT = Build.VERSION.SDK_INT;

    private Activity game;
    private MainActivityLib lib;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = game;
        lib = new MainActivityLib();
    }

    @After
    public void restoreSdk() {
        // The field is final, so it is set back through reflection after a test may have lowered
        // it.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", SDK_INT);
    }

    @Test
    public void showToastShowsTheTextAndMessagesTheGame() {
        assertTrue(lib.showToast("hello"));
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // The stub joins object, method and message with ", ". This checks that the library sent
        // "hello unity i'm android" to isCameraUseableBack on "Main Camera", as the first "Unity"
        // log.
        assertEquals("Main Camera, isCameraUseableBack, hello unity i'm android",
                ShadowLog.getLogsForTag("Unity").get(0).msg);
    }

    @Test
    @Config(shadows = BackCamera.class)
    public void isCameraUseableOpensAndReleasesTheBackCamera() {
        BackCamera.present = true;
        assertTrue(lib.isCameraUseable());
        // isCameraUseable must release the camera it opened, and opened keeps that instance so its
        // shadow can be asked.
        assertTrue(shadowOf(BackCamera.opened).isReleased());
        BackCamera.present = false;
        assertFalse(lib.isCameraUseable());
    }

    @Test
    public void hasPermissionAnswersWhetherItIsGranted() {
        assertFalse(lib.HasPermission(CAMERA));
        shadowOf(game.getApplication()).grantPermissions(CAMERA);
        assertTrue(lib.HasPermission(CAMERA));
    }

    @Test
    public void hasPermissionIsFalseWithoutAGameActivity() {
        UnityPlayer.currentActivity = null;
        assertFalse(lib.HasPermission(CAMERA));
    }

    @Test
    public void hasPermissionAlsoChecksAppOpsForAnAppTargetingBelow23() {
        // When targeting 22, a granted permission alone still passes, but MODE_IGNORED on the
        // camera op turns the answer false.
        packageInfo().applicationInfo.targetSdkVersion = 22;
        shadowOf(game.getApplication()).grantPermissions(CAMERA);
        assertTrue(lib.HasPermission(CAMERA));
        shadowOf(game.getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_CAMERA, Process.myUid(), game.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertFalse(lib.HasPermission(CAMERA));
    }

    @Test
    public void hasPermissionReadsThePackageRecordOnADeviceBelow23() {
        packageInfo().requestedPermissions = new String[] {CAMERA};
        // Below 23, the answer comes from the package's requested permissions set just above:
        // CAMERA is listed and RECORD_AUDIO is not.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        assertTrue(lib.HasPermission(CAMERA));
        assertFalse(lib.HasPermission(Manifest.permission.RECORD_AUDIO));
    }

    private PackageInfo packageInfo() {
        return shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName());
    }

    /** The device's back camera, there or not; it keeps the camera that it opened. */
    @Implements(Camera.class)
    public static class BackCamera extends ShadowCamera {
        static boolean present;
        static Camera opened;

        @Implementation
        protected static Camera open() {
            // Keeps every result, null included, so the test can reach the camera the library
            // opened.
            return opened = present ? ShadowCamera.open() : null;
        }
    }
}
