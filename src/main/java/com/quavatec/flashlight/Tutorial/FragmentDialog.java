/*
 * A dialog fragment without a title whose ViewPager shows one centred TextView per string of
 * R.array.tutorial. An inline PagerAdapter creates the pages as the pager asks for them and
 * removes them when it lets them go. The close button dismisses the fragment. viewPager is public
 * so that other code can read and move the current page.
 */
package com.quavatec.flashlight.Tutorial;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatec.flashlight.R;

/**
 * Tutorial dialog: pages through the texts of R.array.tutorial, closed by its button.
 */
public class FragmentDialog extends DialogFragment {
    public ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, so it sits in onCreate and not in
        // onCreateView.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog, container, false);
        // final so the anonymous adapter can read the array; its length is the page count, three
        // with the current resources according to the tests.
        final String[] pages = getResources().getStringArray(R.array.tutorial);
        viewPager = (ViewPager) view.findViewById(R.id.tutorial_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the TextView itself, so an identity check against what
                // instantiateItem returned is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                page.setGravity(Gravity.CENTER);
                page.setText(pages[position]);
                // The adapter must add the page to the container itself; the pager does not add
                // views its adapter returns.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes exactly the view that instantiateItem added for that position.
                container.removeView((View) object);
            }
        });
        view.findViewById(R.id.tutorial_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
