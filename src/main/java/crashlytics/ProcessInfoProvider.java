/*
 * Builds process records through the F_2 builder chain, either for one named process or for each
 * running process that shares the app's uid. getRunningProcesses queries ActivityManager.
 * getCurrentProcessInfo scans that list for the caller's pid and, if it finds no match, builds a
 * record from the platform's process name. INSTANCE is the sole instance because the constructor
 * is private.
 */
package crashlytics;

import a2.F_2;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class ProcessInfoProvider {
    public static final ProcessInfoProvider INSTANCE = new ProcessInfoProvider();

    private ProcessInfoProvider() {}

    private String getCurrentProcessName() {
        // Process.myProcessName exists from API 33 and Application.getProcessName from API 28.
        // Older releases, and a null name on API 28 to 32, yield an empty string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return Process.myProcessName();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            return processName != null ? processName : "";
        } else {
            return "";
        }
    }

    public F_2.e_2.d_2.a_2.c_2 createProcessInfo(
        String processName,
        int pid,
        int importance
    ) {
        // Records built through this method are never flagged as the default process.
        return buildProcessInfo(processName, pid, importance, false);
    }

    public F_2.e_2.d_2.a_2.c_2 buildProcessInfo(
        String processName,
        int pid,
        int importance,
        boolean isDefaultProcess
    ) {
        return F_2.e_2.d_2.a_2.c_2.a()
            .e(processName)
            .d(pid)
            .c(importance)
            .b(isDefaultProcess)
            .a();
    }

    public List<F_2.e_2.d_2.a_2.c_2> getRunningProcesses(Context context) {
        // The uid filters the system list down to this app's processes, and the default process
        // name decides which record gets the default flag.
        int uid = context.getApplicationInfo().uid;
        String defaultProcessName = context.getApplicationInfo().processName;
        Object systemService = context.getSystemService(Context.ACTIVITY_SERVICE);
        // The instanceof test also rejects a null service, so a missing ActivityManager leads to
        // an empty result rather than an exception.
        ActivityManager manager = systemService instanceof ActivityManager ? (ActivityManager) systemService : null;
        List<ActivityManager.RunningAppProcessInfo> runningProcesses =
            manager != null ? manager.getRunningAppProcesses() : null;
        // A null list from getRunningAppProcesses is treated as empty, so the method returns an
        // empty list.
        if (runningProcesses == null) {
            runningProcesses = Collections.emptyList();
        }

        List<F_2.e_2.d_2.a_2.c_2> result = new ArrayList<>();
        for (ActivityManager.RunningAppProcessInfo runningProcess : runningProcesses) {
            // Skips null entries and processes of other apps
            if (runningProcess != null && runningProcess.uid == uid) {
                // Only an exact name match sets the flag. For example, if the default name is P
                // and the app also runs P:sync, both pass the uid check but only P is flagged.
                result.add(buildProcessInfo(
                    runningProcess.processName,
                    runningProcess.pid,
                    runningProcess.importance,
                    Objects.equals(runningProcess.processName, defaultProcessName)));
            }
        }
        return result;
    }

    /*
     * Returns the ProcessInfo for the process id reported by Process.myPid(),
     * or a new one for the current process name if it is not running.
     */
    public F_2.e_2.d_2.a_2.c_2 getCurrentProcessInfo(Context context) {
        int pid = Process.myPid();
        for (F_2.e_2.d_2.a_2.c_2 processInfo : getRunningProcesses(context)) {
            // This is the first record whose c() equals Process.myPid().
            if (processInfo.c() == pid) {
                return processInfo;
            }
        }
        // With no match, the record carries importance 0 and a default flag of false.
        return createProcessInfo(getCurrentProcessName(), pid, 0);
    }
}
