/*
 * Shows a three-slide onboarding screen (welcome, favorites, notifications) with the AppIntro
 * library and opens MainActivity when Done is pressed. The skip button is hidden, and the skip,
 * next and slide-change callbacks do nothing, so onDonePressed is the only caller of
 * loadMainActivity.
 */
package rss.loadingartist.rss;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;

public class MyIntro extends AppIntro {


    @Override
    public void init(Bundle savedInstanceState)
    {
        AppIntroFragment fragment1 = AppIntroFragment.newInstance(
                "Welcome",
                "Comicup is loading artist client where you can see awesome comics made by Jordan Sample",
                R.drawable.logo1,
                Color.parseColor("#375a64")
        );
        AppIntroFragment fragment2 = AppIntroFragment.newInstance(
                "Favorites",
                "Save your favorites comics, swipe to remove comic from favorites",
                R.drawable.ic_star_border_black_24dp,
                Color.parseColor("#FF5722")
        );
        AppIntroFragment fragment3 = AppIntroFragment.newInstance(
                "Notifications",
                "Get notification when new comic is available",
                R.drawable.ic_notifications_none_black_24dp,
                Color.parseColor("#375a64")
        );

        addSlide(fragment1);
        addSlide(fragment2);
        addSlide(fragment3);
        // With skip hidden and the progress button enabled, the user steps through the slides with
        // next and finishes with done.
        showSkipButton(false);
        setProgressButtonEnabled(true);


    }

    @Override
    public void onSkipPressed()
    {
    }

    @Override
    public void onDonePressed()
    {
        loadMainActivity();
    }

    @Override
    public void onSlideChanged()
    {
    }

    @Override
    public void onNextPressed() {}

    private void loadMainActivity()
    {
        Intent intent = new Intent(this, MainActivity.class);
        // If a MainActivity already exists in this task, every activity above it, this intro
        // included, is closed; otherwise a new MainActivity is started on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        }

}
