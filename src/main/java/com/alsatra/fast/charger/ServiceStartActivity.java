/*
 * Toggles the service flag that LockScreenReeiver checks. Tapping the image flips the stored flag,
 * shows or hides the pulsing overlays with a matching toast, and also requests an interstitial
 * that is shown once it loads. On create it loads a banner (hidden when offline), shows the
 * overlays if the flag is already on, and clears the front flag.
 */
package com.alsatra.fast.charger;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class ServiceStartActivity extends Activity {

    TextView tvHeading, tvDesc;
    ImageView img, anim1, anim2;
    private AdView adview;
    Boolean serviceStart;
    private InterstitialAd interstitialAd;
    LinearLayout adLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_service_start);

        // The click listener replaces this instance with one that has an ad unit before loading.
        interstitialAd = new InterstitialAd(this);
        anim1 = (ImageView) findViewById(R.id.img1);
        anim2 = (ImageView) findViewById(R.id.img2);

        adLayout = (LinearLayout) findViewById(R.id.adLayout);

        tvHeading = (TextView) findViewById(R.id.banner);
        tvDesc = (TextView) findViewById(R.id.heading);
        setFonts();

        adview = new AdView(this);
        adview.setAdSize(AdSize.BANNER);
        adview.setAdUnitId(getString(R.string.adMobId));
        adLayout.addView(adview);

        AdRequest adrequest = new AdRequest.Builder().build();
        adview.loadAd(adrequest);
        if (isOnline())
            adLayout.setVisibility(View.VISIBLE);
        else
            adLayout.setVisibility(View.GONE);

        img = (ImageView) findViewById(R.id.img);

        // Both branches set the same image, so only the visibility of anim1 and anim2 reflects the
        // flag. Because the flag defaults to true, a first launch shows the pulse.
        if (PreferenceData.getIsService(getApplicationContext())) {
            img.setImageResource(R.drawable.anda);
            anim1.setVisibility(View.VISIBLE);
            anim2.setVisibility(View.VISIBLE);
            animateSet(anim2);
        } else {
            img.setImageResource(R.drawable.anda);
        }
        // Clears the front flag so a later power-disconnected broadcast does not try to finish
        // MainActivity from this screen.
        PreferenceData.setIsFront(getApplicationContext(), false);

        // Each tap both requests a new interstitial and flips the service flag; the ad load runs
        // asynchronously and does not delay the toggle.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                interstitialAd = new InterstitialAd(getApplicationContext());
                interstitialAd.setAdUnitId(getString(R.string.adMobInterstitialId));
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);

                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        displayInterstitial();
                    }

                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onAdFailedToLoad(int i) {

                    }
                });
                // Reads the current flag and writes its opposite. The UI and toast follow the
                // branch taken, so the next tap sees the new value.
                if (!PreferenceData.getIsService(getApplicationContext())) {
                    PreferenceData.setIsService(getApplicationContext(), true);
                    img.setImageResource(R.drawable.anda);
                    anim1.setVisibility(View.VISIBLE);
                    anim2.setVisibility(View.VISIBLE);
                    animateSet(anim2);
                    Toast.makeText(getApplicationContext(), "Fast Charger Service Start", Toast.LENGTH_SHORT).show();
                } else {
                    img.setImageResource(R.drawable.anda);
                    // Stops the endless pulse started by animateSet before hiding the views, so
                    // turning the service on again starts a fresh animation.
                    anim2.clearAnimation();
                    anim1.setVisibility(View.GONE);
                    anim2.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Fast Charger Service Stop", Toast.LENGTH_SHORT).show();
                    PreferenceData.setIsService(getApplicationContext(), false);
                }
            }
        });


    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Shows the interstitial only if the latest one has loaded.
     */
    public void displayInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Same pulse as in MainActivity: the resource scale combined with an endless 1.5 s fade that
     * speeds up.
     */
    private void animateSet(ImageView iv) {
        AnimationSet as = new AnimationSet(true);
        as.setFillEnabled(true);
        Animation animScale = AnimationUtils.loadAnimation(this, R.anim.anime_scale);
        as.addAnimation(animScale);
        Animation animFade = new AlphaAnimation(1f, 0f);
        animFade.setInterpolator(new AccelerateInterpolator());
        animFade.setDuration(1500);
        animFade.setRepeatCount(Animation.INFINITE);
        as.addAnimation(animFade);
        iv.startAnimation(as);
    }

    /**
     * Applies the shared typeface to both text views.
     */
    private void setFonts() {
        Typeface montserratRegular = TypeFaces.get(this, Constants.MONTSERRAT_REGULAR);
        tvHeading.setTypeface(montserratRegular);
        tvDesc.setTypeface(montserratRegular);

    }
}
