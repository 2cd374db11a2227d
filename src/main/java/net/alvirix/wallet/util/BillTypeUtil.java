/*
 * Maps integer account and record types to display names, labels and icons, finds an account by
 * UUID in a list, and builds two placeholder account nodes with fixed UUIDs "none" and "add" for
 * account lists.
 */
package net.alvirix.wallet.util;

import android.content.Context;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.node.db.WalletAccountNode;

/**
 * 钱包账户与钱包账目的类型。
 * 账户类型：0 未归账，-1 新建入口，1 现金，2 储蓄卡，3 信用卡，4 网络账户，5 储值卡；
 * 账目类型（RecordNode.walletAccountType）：1 余额调整，4 转账。
 */
public class BillTypeUtil {

    public static String getWalletAccountName(Context context, int accountType) {
        switch (accountType) {
            case 0:
                return context.getString(R.string.none_wallet_account);
            case 1:
                return context.getString(R.string.cash);
            case 2:
                return context.getString(R.string.cash_card);
            case 3:
                return context.getString(R.string.credit_card);
            case 4:
                return "网络账户";
            case 5:
                return "储值卡";
            // Any other type, including the -1 new-account entry, gets an empty name.
            default:
                return "";
        }
    }

    public static String getWalletAccountTypeValue(Context context, int billType) {
        // Every type other than 4 is labelled as a balance adjustment, not only type 1.
        return billType == 4 ? context.getString(R.string.transfer) : "余额调整";
    }

    public static int getWalletAccountTypeIcon(int billType) {
        // Same split as the label: type 4 gets the transfer icon and every other type the balance
        // icon; getWalletAccountTypeBigIcon returns the same resource.
        return billType == 4 ? R.drawable.wallet_home_4_86 : R.drawable.time_line_circle_balance;
    }

    public static int getWalletAccountTypeBigIcon(int billType) {
        return getWalletAccountTypeIcon(billType);
    }

    /**
     * @return uuid 对应的账户，没有时为 null
     */
    public static WalletAccountNode getWalletAccountNode(String uuid, List<WalletAccountNode> walletAccounts) {
        // Null UUID or list returns null; the first match wins, and calling equals on uuid avoids
        // a NullPointerException on nodes whose UUID is null.
        if (uuid != null && walletAccounts != null) {
            for (WalletAccountNode node : walletAccounts) {
                if (uuid.equals(node.getWalletAccountUUID())) {
                    return node;
                }
            }
        }
        return null;
    }

    /**
     * 未归账（不属于任何账户）
     */
    public static WalletAccountNode getNoneWalletNode(Context context) {
        WalletAccountNode node = new WalletAccountNode();
        // Fixed UUID "none" and type 0 with balance "0"; getWalletAccountNode finds it by "none"
        // only if this node was added to the list it searches.
        node.setWalletAccountUUID("none");
        node.setWalletAccountType(0);
        node.setName(context.getString(R.string.none_wallet_account));
        node.setBalance("0");
        return node;
    }

    /**
     * 列表末尾的“新建账户”入口
     */
    public static WalletAccountNode getAddWalletNode(Context context) {
        WalletAccountNode node = new WalletAccountNode();
        // Type -1 and UUID "add" mark this entry as an action rather than a real account, and its
        // name is set here because getWalletAccountName returns nothing for -1.
        node.setWalletAccountUUID("add");
        node.setWalletAccountType(-1);
        node.setName("新建账户");
        node.setBalance("0");
        return node;
    }
}
