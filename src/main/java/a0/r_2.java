/*
 * A View subclass with only the Context constructor, adding no behaviour.
 */
package a0;

import android.content.Context;
import android.view.View;

/**
 * The view the app's content is drawn in.
 */
public class r_2 extends View {
    public r_2(Context context) {
        super(context);
    }
}
