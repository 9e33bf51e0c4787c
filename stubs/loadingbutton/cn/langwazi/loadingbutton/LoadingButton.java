// Stand-in for cn.langwazi LoadingButton (not served by the registries here): a button with a loading state.
package cn.langwazi.loadingbutton;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * A button with two states, set by setStatus: 1 = loading, any other value (the app uses 2) =
 * normal. While loading it shows "…" instead of its text and ignores clicks; text set meanwhile is
 * kept and shown when it is back to normal, with its own text restored.
 */
public class LoadingButton extends AppCompatButton {

    private static final String LOADING_TEXT = "…";

    private boolean loading;
    private boolean showing;
    private CharSequence normalText;

    public LoadingButton(Context context) {
        super(context);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 1 starts loading; any other value ends it. */
    public void setStatus(int status) {
        if (status == 1) {
            if (!loading) {
                normalText = getText();
                loading = true;
                show(LOADING_TEXT);
            }
        } else if (loading) {
            loading = false;
            show(normalText);
            normalText = null;
        }
    }

    /** Whether the button is in its loading state. */
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (loading && !showing) {
            normalText = text;
            return;
        }
        super.setText(text, type);
    }

    @Override
    public boolean performClick() {
        if (loading) {
            return false;
        }
        return super.performClick();
    }

    private void show(CharSequence text) {
        showing = true;
        try {
            setText(text);
        } finally {
            showing = false;
        }
    }
}
