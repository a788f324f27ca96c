/*
 * Supplies seat-map pages to a view pager, each page a SeatMapFragment whose arguments carry an
 * image resource id under the key "img". Layout types 4 to 9, 12 and 13 give only the sl2aImage
 * page, and all other types give sl2aImage at page 0 and sl3aImage at page 1. The page count is
 * fixed at construction and is not derived from layoutType.
 */
package adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.melbetor.ui.SeatMapFragment;

public class ImagePagerAdapter extends FragmentStatePagerAdapter {

    public int pageCount;
    public int layoutType;
    public int sl2aImage;
    public int sl3aImage;

    public ImagePagerAdapter(FragmentManager fragmentManager, int pageCount, int layoutType, int sl2aImage, int sl3aImage) {
        super(fragmentManager);
        this.pageCount = pageCount;
        this.layoutType = layoutType;
        this.sl2aImage = sl2aImage;
        this.sl3aImage = sl3aImage;
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment;
        // A fresh bundle per call, so each fragment gets its own arguments.
        Bundle bundle = new Bundle();

        // Any index past the pages a layout offers falls through to return null, so pageCount must
        // stay within 1 for single-page types and 2 for the rest for every index to get a page.
        switch (layoutType) {
            // these layouts only have a single page
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 12:
            case 13:
                if (i == 0) {
                    bundle.putInt("img", sl2aImage);
                    fragment = new SeatMapFragment();
                    fragment.setArguments(bundle);
                    return fragment;
                }
                break;

            default:
                if (i == 0) {
                    bundle.putInt("img", sl2aImage);
                    fragment = new SeatMapFragment();
                    fragment.setArguments(bundle);
                    return fragment;

                } else if (i == 1) {
                    bundle.putInt("img", sl3aImage);
                    fragment = new SeatMapFragment();
                    fragment.setArguments(bundle);
                    return fragment;
                }
                break;
        }
        return null;
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
