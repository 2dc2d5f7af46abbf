/*
 * Builds the arguments for each app screen and opens it by route string, either inside a shared
 * single-fragment host activity or, for dialog fragments, directly over the calling
 * FragmentActivity. The fragment helpers all funnel into the four-argument
 * gotoSingleFragmentActivity. That method resolves the route to a fragment class by trying
 * VivaFragmentRouter, then Router, then ModuleServiceV2, and throws if none of them knows it.
 * Helpers that take an Intent first flatten its extras into a Bundle, so only extras survive. The
 * home helpers instead open MainActivity through FineRouter with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.dordeno.vivashow.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.router.Router;

import com.dordeno.vivashow.router.v2.ModuleServiceV2;

public class RouterUtil {

    /**
     * Key that helpers set to false, both as an Intent extra and as a Bundle entry; the Intent
     * form lands in the same argument Bundle because intent extras are copied over before routing.
     */
    public static final String HIDE_STATUSBAR = "hideStatusbar";

    /**
     * Writes into the caller's intent, so the intent must be non-null and still carries the
     * HIDE_STATUSBAR extra afterwards.
     */
    public static void gotoPersonalHomeFragment(Context context, Intent intent) {
        intent.putExtra(HIDE_STATUSBAR, false);
        gotoSingleFragmentActivityWithIntent(context, "http://personal/FragmentPersonalHome", intent);
    }

    public static void gotoSingleCommunityLanguagePage(Activity activity) {
        gotoSingleFragmentActivity(activity, "http://setting/SingleCommunityLanguageFragment", null);
    }

    public static void gotoCommunityLanguagePage(Activity activity, boolean isCanBack, String from) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCanBack", isCanBack);
        bundle.putString("from", from);
        bundle.putBoolean("isShowOldLanguages", true);
        gotoSingleFragmentActivity(activity, "http://setting/CommunityLanguageFragment", bundle);
    }

    /**
     * Takes an Activity so that, if the route resolves to a DialogFragment and the activity is a
     * FragmentActivity, it is shown as a dialog rather than in the host activity.
     */
    public static void gotoLanguageDialog(Activity activity, String from) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        gotoSingleFragmentActivity(activity, "http://setting/LanguageDialogFragment", bundle);
    }

    public static void gotoEditUserInfo(Context context) {
        gotoSingleFragmentActivity(context, "http://personal/FragmentEditUserInfo", null);
    }


    public static void gotoLike(Context context) {
        gotoSingleFragmentActivity(context, "http://personal/FragmentLiked", null);
    }

    public static void gotoHome(Context context) {
        gotoHome(context, new Intent());
    }

    /**
     * Mutates the given intent by adding FLAG_ACTIVITY_CLEAR_TOP, so a running MainActivity in the
     * task is brought to the top and the activities above it are finished.
     */
    public static void gotoHome(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        FineRouter.open(context, "http://home/MainActivity", intent);
    }

    public static void gotoHome(Context context, Intent intent, int requestCode) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        FineRouter.open(context, "http://home/MainActivity", requestCode, intent);
    }

    public static void gotoLoginDialogFragment(Context context, String from) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        gotoSingleFragmentActivity(context, "http://login/LoginFragment", bundle);
    }

    /**
     * The caller's bundle passes through unchanged; a result comes back only if context is an
     * Activity and requestCode is not -1.
     */
    public static void gotoFragmentClassifyMusic(Context context, Bundle bundle, int requestCode) {
        gotoSingleFragmentActivity(context, "http://music/ClassifyMusicSelectFragment", bundle, requestCode);
    }

    public static void gotoMaterialCollectionFragment(Context context, long videoId) {
        Bundle bundle = new Bundle();
        bundle.putLong("videoId", videoId);
        bundle.putBoolean(HIDE_STATUSBAR, false);
        gotoSingleFragmentActivity(context, "http://material/FragmentMaterialCollection", bundle);
    }

    /**
     * Opens the home activity rather than a fragment page, with tab index 2 carried as
     * mainactivity_tab_index.
     */
    public static void gotoMessageCommentList(Context context) {
        Intent intent = new Intent();
        intent.putExtra("mainactivity_tab_index", 2);
        gotoHome(context, intent);
    }

    public static void gotoFragmentUploadFailed(Context context, Intent intent) {
        gotoSingleFragmentActivityWithIntent(context, "http://personal/FragmentUploadFailed", intent);
    }


    /**
     * Flattens every track field into one argument Bundle under its parameter name, plus
     * HIDE_STATUSBAR set to false.
     */
    public static void gotoMusicDetailFragment(Context context, String from, long audioId, String audioUrl,
                                               String coverUrl, String name, long authorId, String author,
                                               int audioType, String lrc, int hasCollected, long videoId) {
        Bundle bundle = new Bundle();
        bundle.putLong("audioId", audioId);
        bundle.putString("audioUrl", audioUrl);
        bundle.putString("coverUrl", coverUrl);
        bundle.putString("name", name);
        bundle.putLong("authorId", authorId);
        bundle.putString("author", author);
        bundle.putInt("audioType", audioType);
        bundle.putString("lrc", lrc);
        bundle.putInt("hasCollected", hasCollected);
        bundle.putLong("videoId", videoId);
        bundle.putString("from", from);
        bundle.putBoolean(HIDE_STATUSBAR, false);
        gotoSingleFragmentActivity(context, "http://musicDetail/FragmentMusicDetail", bundle);
    }

    public static void showTagsByTagId(Context context, Bundle extras) {
        gotoSingleFragmentActivity(context, "http://tags/FragmentTagsVideoFeed", extras);
    }

    public static void showSearchPage(Context context) {
        gotoSingleFragmentActivity(context, "http://search/FragmentSearch", null);
    }

    public static void gotoFragmentGalleryMain(Context context, Intent intent) {
        gotoSingleFragmentActivityWithIntent(context, "http://gallery/FragmentGalleryMain", intent);
    }

    public static void gotoFragmentFragmentWhatsAppVideo(Context context, Intent intent) {
        gotoSingleFragmentActivityWithIntent(context, "http://gallery/FragmentVivashowWhatsAppVideo", intent);
    }

    public static void gotoHomeSlideFragment(Context context) {
        gotoSingleFragmentActivity(context, "http://home/FragmentHomeSlide", null);
    }

    public static void gotoFollows(Context context, Intent intent) {
        gotoSingleFragmentActivityWithIntent(context, "http://personal/FragmentFollow", intent);
    }

    /**
     * Unlike gotoMessageList, this does not create a Bundle, so bundle must be non-null; the
     * caller's bundle is changed in place.
     */
    public static void gotoActivityFragment(Context context, Bundle bundle) {
        bundle.putBoolean(HIDE_STATUSBAR, false);
        gotoSingleFragmentActivity(context, "http://activity/TopicDetailFragment", bundle);
    }

    /**
     * A null args becomes a fresh Bundle so HIDE_STATUSBAR can always be set; a non-null one is
     * modified in place.
     */
    public static void gotoMessageList(Context context, Bundle args) {
        if (args == null) {
            args = new Bundle();
        }
        args.putBoolean(HIDE_STATUSBAR, false);
        gotoSingleFragmentActivity(context, "http://personal/FragmentMessageList", args);
    }

    public static void gotoNews(Context context, Intent intent) {
        gotoSingleFragmentActivityWithIntent(context, "http://personal/FragmentNewsGroupList", intent);
    }


    public static void gotoSingleFragmentActivityWithIntent(Context context, String uri, Intent intent) {
        gotoSingleFragmentActivityWithIntent(context, uri, intent, -1);
    }

    /**
     * Only the intent's extras are copied; its action, data, flags and component are dropped. A
     * null intent, or one without extras, yields an empty, non-null Bundle.
     */
    public static void gotoSingleFragmentActivityWithIntent(Context context, String uri, Intent intent, int requestCode) {
        Bundle bundle = new Bundle();
        if (intent != null && intent.getExtras() != null) {
            bundle.putAll(intent.getExtras());
        }
        gotoSingleFragmentActivity(context, uri, bundle, requestCode);
    }

    /**
     * -1 marks a plain open with no result expected.
     */
    public static void gotoSingleFragmentActivity(Context context, String uri, Bundle bundle) {
        gotoSingleFragmentActivity(context, uri, bundle, -1);
    }

    public static void gotoSingleFragmentActivity(Context context, String uri, Bundle args, int requestCode) {
        // VivaFragmentRouter gets the full parsed URI; a mapping that matches but has no target
        // class returns null here and lets the later lookups run.
        Class fragment = VivaFragmentRouter.findFragment(Uri.parse(uri));
        String targetUri = uri.replace("http://", "");
        if (fragment == null) {
            fragment = Router.getFragmentClass(targetUri);
        }
        if (fragment == null) {
            fragment = ModuleServiceV2.findFragment(targetUri);
        }

        // No registry knows the route, so this fails loudly instead of opening an empty host.
        if (fragment == null) {
            throw new RuntimeException("Not find fragment match uri:" + uri);
        }
        // A DialogFragment route is shown as a dialog only when context can supply a support
        // FragmentManager; with any other context it falls through to the host activity.
        // requestCode is ignored in the dialog branch.
        if (DialogFragment.class.isAssignableFrom(fragment) && context instanceof FragmentActivity) {
            DialogFragment dialogFragment = (DialogFragment) Fragment.instantiate(context, fragment.getName(), args);
            // The class name doubles as the fragment tag.
            dialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), fragment.getName());
        } else {
            // The host activity receives the fragment class name and its arguments as two extras;
            // args may be null when the helper passed none.
            Intent intent = new Intent();
            intent.putExtra("SIMPLE_FRAGMENT_NAME", fragment.getName());
            intent.putExtra("SIMPLE_FRAGMENT_EXTRA", args);
            // Starting for result needs an Activity; otherwise the request code is dropped and a
            // plain open is done.
            if (context instanceof Activity && requestCode != -1) {
                FineRouter.openForResult((Activity) context, "http://base/SimpleFragmentActivity", requestCode, intent);
            } else {
                FineRouter.open(context, "http://base/SimpleFragmentActivity", intent);
            }
        }
    }


}
