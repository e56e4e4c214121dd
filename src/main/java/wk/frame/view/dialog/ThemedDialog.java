/*
 * MaterialDialog that, after the builder has built it, sets the builder's regular font on the
 * title, the content, and the positive and negative buttons; ChoiceDialog, ListDialog and
 * DialogHelper build their dialogs through it.
 */
package wk.frame.view.dialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class ThemedDialog extends MaterialDialog {

    /**
     * Protected, yet callable from the other classes in this package because protected includes
     * package access.
     */
    protected ThemedDialog(MaterialDialog.Builder builder) {
        super(builder);

        setTypeface(title, builder.getRegularFont());
        setTypeface(content, builder.getRegularFont());
        setTypeface(getActionButton(DialogAction.POSITIVE), builder.getRegularFont());
        setTypeface(getActionButton(DialogAction.NEGATIVE), builder.getRegularFont());
    }
}
