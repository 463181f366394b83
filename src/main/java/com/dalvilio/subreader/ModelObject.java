package com.dalvilio.subreader;

/**
 * The tutorial pages that TutorialPager shows, in order.
 */
public enum ModelObject {

    SETTINGS(R.string.tut_settings_title, R.layout.tut_settings),
    READER(R.string.tut_reader_title, R.layout.tut_reader),
    SEARCH(R.string.tut_search_title, R.layout.tut_search),
    IMPORT(R.string.tut_import_title, R.layout.tut_import);

    private final int mTitleResId;
    private final int mLayoutResId;

    ModelObject(int titleResId, int layoutResId) {
        mTitleResId = titleResId;
        mLayoutResId = layoutResId;
    }

    public int getTitleResId() {
        return mTitleResId;
    }

    public int getLayoutResId() {
        return mLayoutResId;
    }
}
