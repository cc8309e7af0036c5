package lifecycle;

import android.os.Bundle;

/**
 * Both methods receive the same Bundle instance that was passed to the manager.
 */
public interface ResultListener {

    void onResult(int commander, Bundle extra);

    void onError(int errorCode, Bundle extra);

}
