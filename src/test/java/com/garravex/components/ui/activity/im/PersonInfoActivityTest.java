/*
 * Drives the user's own card end to end against a local server from StandInServer, which is
 * started first and stopped in the finally block. The test signs up, opens the card from the Me
 * tab's avatar and checks that 更换's camera choice hands the camera a file URI of the app's
 * provider. A gallery pick then goes through the crop screen to an upload whose avatar URL is
 * checked. The two helpers serve this flow: picture writes the JPEG files the flow reads, and
 * started fishes the intents the card launched for a result.
 */
package com.garravex.components.ui.activity.im;

import static com.garravex.components.ui.OnStandIn.touchWord;
import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.opened;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.components.ui.activity.XSMainActivity;
import com.garravex.components.ui.activity.user.HomepageActivity;
import com.garravex.components.ui.activity.user.MyQRActivity;
import com.garravex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The user's own profile card, reached from the Me tab's avatar: 更换, the word over the avatar, offers the camera, given a file of the app's provider; a picture from the gallery, cropped, becomes the avatar; 我的二维码 and 个人主页 open the user's code and homepage. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PersonInfoActivityTest {

    /**
     * Writes an 8×8 ARGB bitmap as a JPEG at quality 90 to the given name, resolved against the
     * external storage directory, and returns that file.
     */
    private static File picture(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // A name such as DCIM/me.jpg needs its folder to exist before the stream can open.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The last activity that the screen started for a result with the action given (the picker, the crop screen). */
    private static Intent started(Activity activity, String action) {
        // Drains every pending for-result start, since each call to
        // getNextStartedActivityForResult removes one, and keeps the last one whose action
        // matches. A later call therefore sees only starts made after this one; with no match it
        // returns null.
        Intent found = null;
        for (ShadowActivity.IntentForResult i = shadowOf(activity).getNextStartedActivityForResult(); i != null;
                i = shadowOf(activity).getNextStartedActivityForResult()) {
            found = action.equals(i.intent.getAction()) ? i.intent : found;
        }
        return found;
    }

    @Test
    public void aPictureFromTheGalleryBecomesTheAvatar() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Permissions and a mounted storage state are set before any screen opens, so the
            // camera and gallery paths are not stopped at their checks.
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // The returned id is kept for the QR code check at the end.
            int me = OnIM.signUpWithIM("lea");
            XSMainActivity main = Robolectric.buildActivity(XSMainActivity.class).setup().get();
            main.findViewById(R.id.content_rb_mine).performClick();
            // Idling the main looper lets the Me tab's switch finish before its avatar is clicked.
            shadowOf(Looper.getMainLooper()).idle();
            main.findViewById(R.id.ivAvtar).performClick();
            // The card's intent comes from the avatar click and is then used to build
            // PersonInfoActivity by hand.
            Intent card = shadowOf(main).getNextStartedActivity();
            Activity person = Robolectric.buildActivity(PersonInfoActivity.class, card).setup().get();

            touchWord(person.getWindow().getDecorView(), "更换");
            ShadowDialog.getLatestDialog().findViewById(R.id.camera_tv).performClick();
            Intent camera = started(person, MediaStore.ACTION_IMAGE_CAPTURE);
            assertEquals("com.garravex.appedu.fileprovider", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());
            // Cancelling the camera leaves the card as it was, ready for the gallery path.
            shadowOf(person).receiveResult(camera, Activity.RESULT_CANCELED, null);

            person.findViewById(R.id.person_head_civ).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.select_from_album_tv).performClick();
            Intent pick = started(person, Intent.ACTION_PICK);
            shadowOf(person).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("DCIM/me.jpg"))));

            Intent crop = started(person, "com.android.camera.action.CROP");
            assertEquals("content", crop.getData().getScheme());
            Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // Writes a picture under the crop output's file name, in the external storage root,
            // before the crop result is returned.
            picture(new File(cropped.getPath()).getName());
            shadowOf(person).receiveResult(crop, Activity.RESULT_OK, new Intent());

            // The upload runs off the main thread, so the test waits for its success toast.
            await(() -> "上传头像成功!".equals(ShadowToast.getTextOfLatestToast()));
            String avatar = XSApplication.getInstance().getAccount().getUserModel().getAvatar();
            // Only the part up to the last slash is compared, so for .../upload/abc.jpg the
            // generated file name drops out.
            assertEquals("http://www.edu-site.example/upload/", avatar.substring(0, avatar.lastIndexOf('/') + 1));

            // 我的二维码 shows the code of the user's id; 个人主页 opens the user's homepage.
            touchWord(person.getWindow().getDecorView(), "我的二维码");
            // The QR image is decoded and must hold the signed-up user's id as text.
            assertEquals(String.valueOf(me), OnIM.readCode(opened(MyQRActivity.class).findViewById(R.id.ivQrCode)));
            touchWord(person.getWindow().getDecorView(), "个人主页");
            final Activity home = opened(HomepageActivity.class);
            await(() -> OnIM.withText(home.getWindow().getDecorView(), "lea") != null);
        } finally {
            server.stop();
        }
    }
}
