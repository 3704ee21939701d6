// Part of the stand-in for the platform SDK (net.netmarble.*): its web views, shown as a plain
// dialog. Showing opens it and dismissing closes it; the review dialog's positive button rewards,
// the exit dialog's finishes the activity. A failing service result fails the view.
package net.netmarble;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import net.netmarble.impl.ServiceState;

public class UiView {
    public interface ShowViewListener {
        void onOpened();

        void onClosed();

        void onFailed();

        void onRewarded();
    }

    public enum CustomerSupportPage {
        Main,
        FAQ,
        Inquiry,
    }

    public static void showExitView(final ShowViewListener listener) {
        show("Exit", "Quit the game?", "Exit", listener, new Runnable() {
            public void run() {
                ((Activity) Configuration.context).finish();
            }
        });
    }

    public static void showNoticeView(int pageType, ShowViewListener listener) {
        show("Notice", "Notice page " + pageType, "Close", listener, null);
    }

    public static void showPromotionView(int itemCode, ShowViewListener listener) {
        show("Promotion", "Promotion of item " + itemCode, "Close", listener, null);
    }

    public static void showCouponView(ShowViewListener listener) {
        show("Coupon", "Enter a coupon", "Close", listener, null);
    }

    public static void showCustomerSupportView(CustomerSupportPage page, ShowViewListener listener) {
        show("Customer support", page.name(), "Close", listener, null);
    }

    public static void showGameReviewView(final ShowViewListener listener) {
        show("Review", "Review the game for a reward", "Review", listener, new Runnable() {
            public void run() {
                listener.onRewarded();
            }
        });
    }

    private static void show(String title, String message, String positive, final ShowViewListener listener, final Runnable onPositive) {
        if (!ServiceState.answer().isSuccess()) {
            if (listener != null) {
                listener.onFailed();
            }
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder((Activity) Configuration.context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (onPositive != null) {
                            onPositive.run();
                        }
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onClosed();
                        }
                    }
                })
                .create();
        dialog.show();
        if (listener != null) {
            listener.onOpened();
        }
    }
}
