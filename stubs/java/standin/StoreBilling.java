// Stand-in for the app store's billing service, which can't be had here: it sells nothing and
// answers unpaid. Only a test's own call to answerPaidForTests makes it answer paid.
package standin;

import android.content.Context;

public final class StoreBilling {
    private static boolean paid;

    private StoreBilling() {
    }

    /** Asks the store to sell Premium; answers whether it is paid. */
    public static boolean purchase(Context context) {
        return paid;
    }

    public static boolean isPurchased(Context context) {
        return paid;
    }

    public static void answerPaidForTests(boolean answer) {
        paid = answer;
    }
}
