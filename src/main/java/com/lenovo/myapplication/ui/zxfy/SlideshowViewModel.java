/*
 * Keeps one observable text value, which is set to a fixed string at construction and exposed
 * read-only through getText.
 */
package com.lenovo.myapplication.ui.zxfy;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SlideshowViewModel extends ViewModel {

    /**
     * It stays mutable inside the class, but callers only see the LiveData view.
     */
    private MutableLiveData<String> mText;

    public SlideshowViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is slideshow fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
