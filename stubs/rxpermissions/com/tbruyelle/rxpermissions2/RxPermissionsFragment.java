// Stand-in for RxPermissions 2 (com.tbruyelle.rxpermissions2, not served by the registries here): the headless fragment that receives the permission answer.
package com.tbruyelle.rxpermissions2;

import android.support.v4.app.Fragment;
import android.util.SparseArray;

/** Asks for permissions and tells the waiting request when the system's answer arrives. */
public class RxPermissionsFragment extends Fragment {

    interface Answer {
        void answered();
    }

    private final SparseArray<Answer> waiting = new SparseArray<>();
    private int nextCode = 1;

    public RxPermissionsFragment() {
        setRetainInstance(true);
    }

    void request(String[] permissions, Answer answer) {
        int code = nextCode;
        // Codes cycle 1 to 255; RxPermissions uses one fixed request code.
        nextCode = nextCode >= 0xff ? 1 : nextCode + 1;
        waiting.put(code, answer);
        requestPermissions(permissions, code);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Answer answer = waiting.get(requestCode);
        if (answer != null) {
            waiting.remove(requestCode);
            answer.answered();
        }
    }
}
