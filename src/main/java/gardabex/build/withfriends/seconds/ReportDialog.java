/*
 * Dialog fragment that asks for an email and a message and, once both are non-blank, notifies a
 * listener set by the host. onCreateDialog builds the window with a custom background, full width
 * and no dismissal on an outside touch; onCreateView supplies the form. The listener is held only
 * in a field, so it is not kept when the fragment is recreated, and the host must set it again.
 */
package gardabex.build.withfriends.seconds;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;

import gardabex.build.withfriends.R;

public class ReportDialog extends DialogFragment {

    private Button report;
    private TextView email, message;

    /**
     * Set by the host through setOnReportClickListener; called with no arguments, so the typed
     * email and message are not handed over.
     */
    private OnReportClickListener onReportClickListener;

    public static ReportDialog getInstance() {
        return new ReportDialog();
    }

    public interface OnReportClickListener {
        void onReportClick();
    }

    public void setOnReportClickListener(OnReportClickListener reportClickListener) {
        this.onReportClickListener = reportClickListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final RelativeLayout parent = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        parent.setLayoutParams(rlp);
        Dialog dialog = new Dialog(getContext());

        // getWindow can return null for a dialog, and the styling is skipped in that case.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(),
                    R.drawable.base_dialog_bg, null));
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }

        // Only a touch outside is blocked here; whether Back closes the dialog is left at its
        // default.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_report, container, false);

        report = view.findViewById(R.id.report_button);
        email = view.findViewById(R.id.email);
        message = view.findViewById(R.id.message);

        report.setOnClickListener((v) -> {
            // trim makes whitespace-only input count as empty. The email is checked first, so with
            // both fields empty only the email toast appears.
            if (email.getEditableText().toString().trim().isEmpty()) {
                Toast.makeText(getContext(), "Please enter your email", Toast.LENGTH_SHORT).show();
                return;
            }

            if (message.getEditableText().toString().trim().isEmpty()) {
                Toast.makeText(getContext(), "Please enter a message", Toast.LENGTH_SHORT).show();
                return;
            }

            // The dialog does not dismiss itself; closing it is left to the listener.
            onReportClickListener.onReportClick();
        });

        return view;
    }
}
