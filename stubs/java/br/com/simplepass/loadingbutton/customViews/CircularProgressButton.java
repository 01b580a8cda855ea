// Stand-in for the loading-button library, which is not served: a button that shows "..." while
// busy and gets its label back afterwards.
package br.com.simplepass.loadingbutton.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class CircularProgressButton extends Button {

    private CharSequence label;

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnimation() {
        label = getText();
        setText("...");
    }

    public void revertAnimation() {
        setText(label);
    }
}
