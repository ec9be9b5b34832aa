// Stand-in for AppIntro's ISlideBackgroundColorHolder (the replacement AppIntro does not use it).
package com.github.paolorotolo.appintro;

public interface ISlideBackgroundColorHolder {

    int getDefaultBackgroundColor();

    void setBackgroundColor(int backgroundColor);
}
