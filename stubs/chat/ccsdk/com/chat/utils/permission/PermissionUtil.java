/*
 * Stand-in for chat.ccsdk.com.chat.utils.permission.PermissionUtil of the ccsdk chat SDK (no registry
 * serves it): asks for the camera permission through the activity's result registry and tells the
 * callback whether it was granted.
 */
package chat.ccsdk.com.chat.utils.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.concurrent.atomic.AtomicInteger;

public final class PermissionUtil {
    public static final String CAMERA = Manifest.permission.CAMERA;
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private PermissionUtil() {
    }

    public interface Callback {
        void onSuccess();

        void onFailure();
    }

    public static boolean hasPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public static void request(ComponentActivity activity, final Callback callback) {
        final ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
        ActivityResultLauncher<String> l = activity.getActivityResultRegistry().register(
                "ccsdk_permission_" + NEXT_KEY.incrementAndGet(),
                new ActivityResultContracts.RequestPermission(),
                granted -> {
                    launcher[0].unregister();
                    if (granted) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure();
                    }
                });
        launcher[0] = l;
        l.launch(CAMERA);
    }
}
