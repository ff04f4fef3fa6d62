/*
 * Applies styles through TextViewStyleFactory to real views under the app theme, then checks text
 * colour, background and background tint. Each style is applied over the previous one on the same
 * view, so the test shows that switching styles replaces these values instead of keeping earlier
 * ones.
 */
package app.ui.textstyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatEditText;

import com.fenteto.certum.simplysign.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.res.attrs.TextViewStyleFactory;

@RunWith(RobolectricTestRunner.class)
public class TextViewStylerTest {

    @Test
    public void appliesTheTextAndTheBaseViewAttributesOfAStyle() {
        Context context = RuntimeEnvironment.getApplication();
        // The theme is set first so that theme attributes referenced by the styles can resolve.
        context.setTheme(R.style.AppTheme);

        // The finish button of the reset screen switches between enabled and disabled looks.
        Button button = new Button(context);
        TextViewStyleFactory.create(button).apply(R.style.ButtonFilled);
        Drawable filled = button.getBackground();
        assertEquals(Color.WHITE, button.getCurrentTextColor());
        TextViewStyleFactory.create(button).apply(R.style.ButtonFilledDisabled);
        assertEquals(Color.parseColor("#5A6473"), button.getCurrentTextColor());
        // assertNotSame compares object identity, so the disabled style must have set a different
        // background drawable, not changed the old one.
        assertNotSame(filled, button.getBackground());

        // A field marked wrong takes the error colour for its text and its underline.
        AppCompatEditText field = new AppCompatEditText(context);
        TextViewStyleFactory.create(field).apply(R.style.EditTextStyleError);
        int red = context.getColor(R.color.efl_red);
        assertEquals(red, field.getCurrentTextColor());
        // The underline colour is read as the default colour of the background tint list.
        assertEquals(red, field.getBackgroundTintList().getDefaultColor());
        TextViewStyleFactory.create(field).apply(R.style.EditTextStyle);
        assertEquals(context.getColor(R.color.colorTextNormal), field.getCurrentTextColor());
    }
}
