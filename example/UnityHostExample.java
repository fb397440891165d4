// The Unity game's part around MainActivityLib, under Robolectric: mvn test -Dtest=UnityHostExample

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.sylelin.joyschoolAndroid.MainActivityLib;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs MainActivityLib the way the game would, with a Robolectric Activity set as
 * UnityPlayer.currentActivity before any library call. The library's toast, camera and permission
 * calls are then made and their results printed. The permission is checked before and after
 * Robolectric grants it, so the two printed answers show the change.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() {
        // Sends Android log output to standard output, so the run also shows the "Unity" message
        // that showToast sends to the game.
        ShadowLog.stream = System.out;
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = game;

        // C#: new AndroidJavaObject("com.sylelin.joyschoolAndroid.MainActivityLib")
        MainActivityLib lib = new MainActivityLib();
        System.out.println("showToast: " + lib.showToast("Hello from the game"));
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("isCameraUseable: " + lib.isCameraUseable());
        System.out.println("HasPermission(CAMERA): " + lib.HasPermission(Manifest.permission.CAMERA));
        // The user grants it in the system's dialog.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        System.out.println("HasPermission(CAMERA) after granting: " + lib.HasPermission(Manifest.permission.CAMERA));
    }
}
