/*
 * Test screen that adds one row to a container for each cost-type icon. Each row shows the icon,
 * then a square filled with the matching cost-type color and labelled with a 1-based index.
 */
package net.alvirix.wallet.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.alvirix.wallet.R;
import net.alvirix.wallet.util.DensityUtils;
import net.alvirix.wallet.util.type.ImgColorResArray;

public class TestActivity extends BaseActivity {
    private TextView titleText;
    private LinearLayout listContainer;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_test;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Prints five fixed lines to standard output and touches no activity state.
     */
    public static void main(String[] args) {
        System.out.println("i=0");
        System.out.println("i=0");
        System.out.println("i=5");
        System.out.println("i=1");
        System.out.println("i=3");
    }

    @Override
    public void initView() {
        listContainer = (LinearLayout) findViewById(R.id.listview);

        int[] typeColor = ImgColorResArray.getCostTypeIcon();
        // Both arrays are read with the same index i, so the color array must be at least as long
        // as the icon array, or the loop throws.
        int[] color1 = ImgColorResArray.getCostTypeColor(this);
        for (int i = 0; i < typeColor.length; i++) {
            LinearLayout dayLayout = new LinearLayout(this);
            // Each row fills the width and is 50 dp tall, converted to pixels for the current
            // screen.
            dayLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtils.dp2px(this, 50f)));

            dayLayout.setOrientation(LinearLayout.HORIZONTAL);

            ImageView typeImage = new ImageView(this);
            typeImage.setImageResource(typeColor[i]);

            dayLayout.addView(typeImage);

            TextView type = new TextView(this);
            // The label is 70 by 70 raw pixels rather than dp, so its physical size shrinks on
            // denser screens.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(70, 70);
            type.setLayoutParams(params);
            type.setBackgroundColor(color1[i]);
            // Integer addition happens before string concatenation, so for i = 0 the label reads
            // "1 ".
            type.setText(i + 1 + " ");
            dayLayout.addView(type);

            listContainer.addView(dayLayout);
        }
    }
}
