/*
 * Modal dialog fragment with one Go button that reports taps to a listener its host sets through
 * setOnLandScapeDialog. The listener lives only in an instance field and is not saved with the
 * fragment, so a recreated dialog has none and the host must set it again before the button can be
 * used.
 */
package gardabex.build.withfriends.third.landscape;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;

import gardabex.build.withfriends.R;

public class LandDialog extends DialogFragment {

    public interface OnLandScapeDialog {
        void onGoClick();
    }

    private OnLandScapeDialog onLandScapeDialog;

    public static LandDialog getInstance() {
        return new LandDialog();
    }

    public void setOnLandScapeDialog(OnLandScapeDialog onLandScapeDialog) {
        this.onLandScapeDialog = onLandScapeDialog;
    }

    /**
     * Builds a plain Dialog with the base_dialog_bg drawable as its window background, stretched
     * to full width and wrapped in height; touches outside it do not close it.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        RelativeLayout relativeLayout = new RelativeLayout(getActivity());
        relativeLayout.setLayoutParams(layoutParams);
        Dialog dialog = new Dialog(getContext());

        if (dialog.getWindow() != null) {
            dialog.getWindow()
                    .setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.base_dialog_bg, null));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_landscape, container, false);

        final Button start = view.findViewById(R.id.go_button);
        // The listener is read at click time rather than when the view is built, so it must be set
        // before the first tap.
        start.setOnClickListener(v -> onLandScapeDialog.onGoClick());

        return view;
    }
}
