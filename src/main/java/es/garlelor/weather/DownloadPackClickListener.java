/*
 * Handles a tap on an icon pack's download control. After a yes/no confirmation, it starts a
 * background thread that shows the installing overlay, runs the installer and, when the result is
 * anything but 1, shows a failure toast. On every path it then hides the overlay and refreshes the
 * pack list. Each UI change is posted with runOnUiThread because install runs on the background
 * thread.
 */
package es.garlelor.weather;

import android.content.DialogInterface;
import android.view.View;

import app.billing.DialogHelper;

public class DownloadPackClickListener implements View.OnClickListener {

    public final IconPack.IconPackInstaller installer;
    public final IconPack iconPack;
    public final ActivityIcons activity;

    public DownloadPackClickListener(ActivityIcons activity, IconPack.IconPackInstaller installer, IconPack iconPack) {
        this.activity = activity;
        this.installer = installer;
        this.iconPack = iconPack;
    }

    @Override
    public void onClick(View v) {
        DialogHelper.createYesNoDialog(activity,
                activity.getResourceString(R.string.download_pack),
                activity.getResourceString(R.string.download_pack_confirmation),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // install downloads and unzips the pack, so it runs on its own thread
                        // instead of the dialog's UI-thread callback.
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.messageText.setText(activity.getResourceString(R.string.downloading_and_installing));
                                        activity.installingView.setVisibility(View.VISIBLE);
                                    }
                                });

                                int result = installer.install(iconPack);

                                // install returns 1 on success and 3, 4 or 5 on its download, save
                                // and unzip failure paths, so any of those shows the toast.
                                if (result != 1) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            WidgetUtils.showToast(activity, activity.getResourceString(R.string.download_pack_failed));
                                        }
                                    });
                                }

                                // This runs after success and failure alike, so the overlay is
                                // hidden and the list reloaded after every attempt.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.installingView.setVisibility(View.GONE);
                                        activity.refreshPacksList();
                                    }
                                });
                            }
                        });

                        t.start();
                    }
                }, null).show();
    }
}
