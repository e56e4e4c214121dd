package wk.frame.view.dialog;

import com.afollestad.materialdialogs.MaterialDialog;

public class ThemedDialog extends MaterialDialog {

    protected ThemedDialog(MaterialDialog.Builder builder) {
        super(builder);

        a(n_2, builder.c());
        a(p, builder.c());
        a(o, builder.c());
        a(e_3, builder.c());
    }
}
