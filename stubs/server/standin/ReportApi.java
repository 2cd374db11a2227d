/*
 * The wallet's bill reports (stand-in): service/data_push lists a month report, and service/data_push_week a week
 * report, for each month or week (Monday to Sunday) that has ended and holds one of the user's live synced bills,
 * newest first. A month report is dated on the month's first day; the stand-in draws no report pages, so it has no
 * image or url and cannot be opened (status 1). A week report carries the time its week ended (the next Monday, 0:00).
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

public class ReportApi extends WalletApi {

    private final AccountApi accounts;
    private final SyncApi sync;

    public ReportApi(AccountApi accounts, SyncApi sync) {
        this.accounts = accounts;
        this.sync = sync;
    }

    @Override
    public void handle(HttpExchange exchange, String path, byte[] body) throws IOException {
        AccountApi.User user = accounts.signedIn(exchange);
        if (user == null) {
            return;
        }
        boolean weeks = "service/data_push_week".equals(path);
        if (!weeks && !"service/data_push".equals(path)) {
            notFound(exchange);
            return;
        }
        List<SyncApi.Record> bills;
        synchronized (sync) {
            bills = sync.records(user.id, 1);
        }
        ZoneId zone = ZoneId.systemDefault();
        LocalDate today = LocalDate.now(zone);
        TreeSet<LocalDate> starts = new TreeSet<>(Collections.reverseOrder());
        for (SyncApi.Record bill : bills) {
            if (bill.status == 0) {
                LocalDate day = Instant.ofEpochMilli(JSON.parseObject(bill.content).getLongValue("created_time")).atZone(zone).toLocalDate();
                LocalDate start = weeks ? day.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)) : day.withDayOfMonth(1);
                if (!(weeks ? start.plusWeeks(1) : start.plusMonths(1)).isAfter(today)) {
                    starts.add(start);
                }
            }
        }
        JSONArray reports = new JSONArray();
        for (LocalDate start : starts) {
            if (weeks) {
                reports.add(fields("week_time", start.plusWeeks(1).atStartOfDay(zone).toInstant().toEpochMilli()));
            } else {
                reports.add(fields("date", start.atStartOfDay(zone).toInstant().toEpochMilli(), "status", 1, "image", "", "url", ""));
            }
        }
        answer(exchange, fields("result", true, weeks ? "week" : "list", reports));
    }
}
