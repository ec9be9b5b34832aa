// Stand-in for AppIntro's ISlidePolicy: a slide that may forbid moving on.
package com.github.paolorotolo.appintro;

public interface ISlidePolicy {

    boolean isPolicyRespected();

    void onUserIllegallyRequestedNextPage();
}
