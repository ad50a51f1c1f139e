// Stand-in for the company's issue-entry web service, which can't be had here (see README).
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the company's issue-entry web service (the .ashx handler), which can't be had
 * here. It listens on 127.0.0.1, keeps real state seeded from stubs/seed.json, applies the rules
 * of shared/server-contract.md to what it is sent and changes the state on each accepted insert.
 * Start: java ... stub.WebServiceStub PORT [SEED_FILE] (see README).
 */
public class WebServiceStub {

    static class Site { String SiteCode, SiteName, DatabaseName; }
    static class Employee { String Code, Name, Password, Image; }
    static class Store { String Store, SiteCode; boolean Main; List<String> IssueBy, ReceiveBy; }
    static class Item { int ItemId; String Item, ItemDesc, MainUnit, AltUnit; double ConvRatio; }
    static class Stock { String Store, Item; double Qty; }
    static class Box { String Item, BoxNo, Location; double BoxQty, BalQty; }
    static class IndentLine { int DTId; String Item; double Qty; }
    static class Indent { int IndentId; String IndentNo, FromStore, ToStore, ReqByEmp; List<IndentLine> Lines; }
    static class PalletItem { int ItemId; String ItemDesc; double Balance; }
    static class Supplier { int SupplierId; String SupplierName; List<PalletItem> Items; }
    static class Seed {
        List<Site> sites; List<Employee> employees; List<Store> stores; List<Item> items; List<Stock> stock;
        List<Box> boxes; List<Indent> indents; List<Supplier> suppliers;
    }
    static class IssueLine { String Item; double Qty; }
    static class IssueDoc {
        String DocNo, SubDocType, From, To, ReqBy, UserCode; LocalDate Date; List<IssueLine> Lines = new ArrayList<>();
    }

    /** Thrown by a rule that refuses a request; its message goes back as ErrorMessage. */
    static class Refused extends Exception {
        Refused(String message) { super(message); }
    }

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("d/M/yyyy");
    private final Seed data;
    private final List<IssueDoc> issues = new ArrayList<>();
    private final List<JsonObject> palletEntries = new ArrayList<>();
    private HttpServer server;

    public WebServiceStub(Path seedFile) throws IOException {
        data = new Gson().fromJson(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8), Seed.class);
    }

    public static void main(String[] args) throws IOException {
        WebServiceStub stub = new WebServiceStub(Paths.get(args.length > 1 ? args[1] : "stubs/seed.json"));
        stub.start(Integer.parseInt(args[0]));
        System.out.println("Web-service stand-in on 127.0.0.1:" + stub.port());
    }

    /** Listens on 127.0.0.1 at the port (0 takes a free one). */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject answer;
        try {
            Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
            Object result = call(form.getOrDefault("MethodName", ""), form);
            answer = result instanceof String ? answer("Success", (String) result, new JsonArray())
                    : answer("Success", "", (JsonArray) result);
        } catch (Refused refused) {
            answer = answer("Failure", refused.getMessage(), new JsonArray());
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(byte[] body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static JsonObject answer(String status, String message, JsonArray data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Status", status);
        answer.addProperty("ErrorMessage", message);
        answer.add("Data", data);
        return answer;
    }

    /** Gives the rows of the answer, or the message of one that inserted a document. */
    private synchronized Object call(String method, Map<String, String> p) throws Refused {
        switch (method) {
            case "GetSiteConnectionDetails": {
                Site site = site(p.get("pStrSiteCode"));
                return rows(row("SiteCode", site.SiteCode, "SiteName", site.SiteName, "DatabaseName", site.DatabaseName));
            }
            case "IsLoginSuccessful": {
                Employee employee = employee(p.get("pStrUserCode"));
                if (!employee.Password.equals(p.get("pStrPassword"))) {
                    throw new Refused("Wrong Password");
                }
                return new JsonArray();
            }
            case "GetEmpInfo": {
                Employee employee = employee(p.get("pStrEmpCode"));
                return rows(row("EmpName", employee.Name, "EmpImage", employee.Image == null ? "" : employee.Image));
            }
            case "ISSENT_GetStores":
            case "ISSENT_GetStoresV1":
                return stores(p);
            case "ISSENT_GetEmployees": {
                JsonArray rows = new JsonArray();
                for (Employee employee : data.employees) {
                    rows.add(row("Emp", employee.Name));
                }
                return rows;
            }
            case "ISSENT_GetItems": {
                JsonArray rows = new JsonArray();
                for (Stock stock : data.stock) {
                    if (stock.Store.equalsIgnoreCase(p.get("pStrFromStore"))) {
                        rows.add(row("Item", stock.Item));
                    }
                }
                return rows;
            }
            case "ISSENT_GetItemsForReport": {
                JsonArray rows = new JsonArray();
                for (Item item : data.items) {
                    rows.add(row("Item", item.Item));
                }
                return rows;
            }
            case "GetItemClosingStock":
                return rows(row("Qty", held(p.get("pStrStoreCode"), item(p.get("pStrItemCode")).Item)));
            case "IsBoxEntryRequire":
                if (boxes(item(p.get("pStrItemCode")).Item, false).isEmpty()) {
                    throw new Refused("Box entry is not required for item " + p.get("pStrItemCode"));
                }
                return new JsonArray();
            case "GetRMPackingDetails_Select": {
                Item item = item(p.get("pStrItemCode"));
                JsonArray rows = new JsonArray();
                for (Box box : boxes(item.Item, true)) {
                    rows.add(row("ItemId", item.ItemId, "BoxNo", box.BoxNo, "Location", box.Location, "BoxQty", box.BoxQty,
                            "BoxAltQty", box.BoxQty * item.ConvRatio, "BalQty", box.BalQty,
                            "BalAltQty", box.BalQty * item.ConvRatio, "ConvRatio", item.ConvRatio));
                }
                return rows;
            }
            case "ISSENT_Insert_IssueEntry":
            case "ISSENT_Insert_IssueEntryV1":
                return insertIssue(p, null);
            case "ISSENT_Insert_IssueEntry_WithIndent":
                return insertIssue(p, indent(p.get("pStrSourceDocNo")));
            case "ISSENT_GetIndents": {
                JsonArray rows = new JsonArray();
                for (Indent indent : data.indents) {
                    if (!pending(indent).isEmpty()) {
                        rows.add(row("IndentNo", indent.IndentNo, "FromStore", indent.FromStore, "ToStore", indent.ToStore,
                                "ReqByEmp", indent.ReqByEmp));
                    }
                }
                return rows;
            }
            case "ISSENT_GetIndentItems": {
                Indent indent = indent(p.get("pStrIndentNo"));
                JsonArray rows = new JsonArray();
                for (IndentLine line : pending(indent)) {
                    rows.add(row("Item", line.Item, "Qty", line.Qty, "SourceDocId", indent.IndentId,
                            "SourceDocDTId", line.DTId, "StockQty", held(indent.FromStore, line.Item)));
                }
                return rows;
            }
            case "ISSENT_GetIssueEntries":
                return issueEntries(p);
            case "GetSupplier": {
                JsonArray rows = new JsonArray();
                for (Supplier supplier : data.suppliers) {
                    rows.add(row("SupplierId", supplier.SupplierId, "SupplierName", supplier.SupplierName));
                }
                return rows;
            }
            case "GetItems": {
                JsonArray rows = new JsonArray();
                for (PalletItem item : supplier(number(p.get("pintSupplierId"))).Items) {
                    rows.add(row("ItemId", item.ItemId, "ItemDesc", item.ItemDesc));
                }
                return rows;
            }
            case "GetItemBalance":
                return rows(row("Balance", palletItem(null, (int) number(p.get("pintItemId"))).Balance));
            case "InsertTrnPallet":
                return insertPallet(p);
            default:
                throw new Refused("Unknown method " + method);
        }
    }

    private JsonArray stores(Map<String, String> p) {
        boolean skipMain = "y".equalsIgnoreCase(p.get("pStrIsSkipMainStore"));
        String issueRcpt = p.get("pStrIssueRcpt");
        JsonArray rows = new JsonArray();
        for (Store store : data.stores) {
            if (skipMain && store.Main) {
                continue;
            }
            if (issueRcpt != null) {
                List<String> allowed = "I".equalsIgnoreCase(issueRcpt) ? store.IssueBy : store.ReceiveBy;
                if (!store.SiteCode.equalsIgnoreCase(p.get("pStrSiteCode")) || !contains(allowed, p.get("pStrEmpCode"))) {
                    continue;
                }
            }
            rows.add(row("Store", store.Store));
        }
        return rows;
    }

    /**
     * Checks every rule first and changes nothing on a refusal; then moves the stock, lowers the
     * boxes' and the indent lines' balances and keeps the document.
     */
    private String insertIssue(Map<String, String> p, Indent indent) throws Refused {
        Store from = store(p.get("pStrFromStore"));
        Store to = store(p.get("pStrToStore"));
        if (from == to) {
            throw new Refused("Issue From and Issue To can not be the same store");
        }
        JsonArray lines = parseArray(p.get("pStrJSONItems"), "pStrJSONItems");
        if (lines.size() == 0) {
            throw new Refused("No items to issue");
        }
        Map<String, Double> taken = new LinkedHashMap<>();
        Map<Box, Double> boxTaken = new LinkedHashMap<>();
        Map<IndentLine, Double> indentTaken = new LinkedHashMap<>();
        IssueDoc doc = new IssueDoc();
        for (JsonElement element : lines) {
            JsonObject line = element.getAsJsonObject();
            Item item = item(text(line, "ItemCode"));
            double qty = number(text(line, "Qty"));
            if (qty <= 0) {
                throw new Refused("Qty of " + item.Item + " must be above 0");
            }
            double total = taken.getOrDefault(item.Item, 0.0) + qty;
            double held = held(from.Store, item.Item);
            if (total > held) {
                throw new Refused("Qty " + total + " of " + item.Item + " is above the stock " + held + " in " + from.Store);
            }
            taken.put(item.Item, total);
            if (line.has("BoxDetails") && line.getAsJsonArray("BoxDetails").size() > 0) {
                double boxTotal = 0;
                for (JsonElement boxElement : line.getAsJsonArray("BoxDetails")) {
                    JsonObject boxLine = boxElement.getAsJsonObject();
                    Box box = box(item.Item, text(boxLine, "BoxNo"));
                    double issueQty = number(text(boxLine, "issueQty"));
                    double boxSum = boxTaken.getOrDefault(box, 0.0) + issueQty;
                    if (issueQty < 0 || boxSum > box.BalQty) {
                        throw new Refused("Issue qty " + issueQty + " of box " + box.BoxNo + " is above its balance " + box.BalQty);
                    }
                    boxTaken.put(box, boxSum);
                    boxTotal += issueQty;
                }
                if (Math.abs(boxTotal - qty) > 1e-9) {
                    throw new Refused("Box quantities " + boxTotal + " of " + item.Item + " do not add up to " + qty);
                }
            }
            if (indent != null) {
                IndentLine indentLine = indentLine(indent, (int) number(text(line, "SourceDocDTId")));
                double indentSum = indentTaken.getOrDefault(indentLine, 0.0) + qty;
                if (!indentLine.Item.equalsIgnoreCase(item.Item) || indentSum > indentLine.Qty) {
                    throw new Refused("Qty " + qty + " of " + item.Item + " is above the pending " + indentLine.Qty
                            + " of indent " + indent.IndentNo);
                }
                indentTaken.put(indentLine, indentSum);
            }
            IssueLine issueLine = new IssueLine();
            issueLine.Item = item.Item;
            issueLine.Qty = qty;
            doc.Lines.add(issueLine);
        }
        for (Map.Entry<String, Double> move : taken.entrySet()) {
            stock(from.Store, move.getKey()).Qty -= move.getValue();
            stock(to.Store, move.getKey()).Qty += move.getValue();
        }
        for (Map.Entry<Box, Double> move : boxTaken.entrySet()) {
            move.getKey().BalQty -= move.getValue();
        }
        for (Map.Entry<IndentLine, Double> move : indentTaken.entrySet()) {
            move.getKey().Qty -= move.getValue();
        }
        doc.DocNo = String.format("ISS/%05d", issues.size() + 1);
        doc.SubDocType = indent != null ? "With Indent" : boxTaken.isEmpty() ? "Without Indent" : "With Boxes";
        doc.Date = LocalDate.now();
        doc.From = from.Store;
        doc.To = to.Store;
        doc.ReqBy = p.get("pStrReqBy");
        doc.UserCode = userCode(p);
        issues.add(doc);
        return doc.DocNo;
    }

    private JsonArray issueEntries(Map<String, String> p) throws Refused {
        LocalDate fromDate = date(p.get("pDtmFromDate"));
        LocalDate toDate = date(p.get("pDtmToDate"));
        JsonArray rows = new JsonArray();
        for (IssueDoc doc : issues) {
            if (doc.Date.isBefore(fromDate) || doc.Date.isAfter(toDate) || !matches(p.get("pStrFromStore"), doc.From)
                    || !matches(p.get("pStrToStore"), doc.To) || !matches(p.get("pStrUserCode"), doc.UserCode)) {
                continue;
            }
            for (IssueLine line : doc.Lines) {
                if (!matches(p.get("pStrItemCode"), line.Item)) {
                    continue;
                }
                Item item = item(line.Item);
                rows.add(row("DocType", "Issue", "SubDocType", doc.SubDocType, "InvNo", doc.DocNo,
                        "InvDate", doc.Date.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), "SourceStore", doc.From,
                        "DestStore", doc.To, "ItemCode", item.Item, "ItemDesc", item.ItemDesc, "Qty", line.Qty,
                        "MainUnit", item.MainUnit, "AltQty", line.Qty * item.ConvRatio, "AltUnit", item.AltUnit));
            }
        }
        if (rows.size() == 0) {
            throw new Refused("No issue entries found");
        }
        return rows;
    }

    private String insertPallet(Map<String, String> p) throws Refused {
        JsonArray masters = parseArray(p.get("pStrJSONMT"), "pStrJSONMT");
        JsonArray details = parseArray(p.get("pStrJSONDT"), "pStrJSONDT");
        if (masters.size() != 1) {
            throw new Refused("One master row is needed");
        }
        JsonObject master = masters.get(0).getAsJsonObject();
        String trType = text(master, "TrType");
        if (!"I".equals(trType) && !"O".equals(trType)) {
            throw new Refused("Unknown TrType " + trType);
        }
        Supplier supplier = supplier(number(text(master, "SupplierId")));
        if (details.size() == 0) {
            throw new Refused("No pallet lines");
        }
        Map<PalletItem, Double> change = new LinkedHashMap<>();
        for (JsonElement element : details) {
            JsonObject line = element.getAsJsonObject();
            PalletItem item = palletItem(supplier, (int) number(text(line, "ItemId")));
            double qty = number(text(line, "Qty"));
            if (qty <= 0) {
                throw new Refused("Qty of " + item.ItemDesc + " must be above 0");
            }
            double total = change.getOrDefault(item, 0.0) + qty;
            if ("O".equals(trType) && total > item.Balance) {
                throw new Refused("Qty " + total + " of " + item.ItemDesc + " is above the balance " + item.Balance);
            }
            change.put(item, total);
        }
        for (Map.Entry<PalletItem, Double> move : change.entrySet()) {
            move.getKey().Balance += "I".equals(trType) ? move.getValue() : -move.getValue();
        }
        String entryNo = String.format("PLT/%05d", palletEntries.size() + 1);
        master.addProperty("EntryNo", entryNo);
        master.add("Lines", details);
        palletEntries.add(master);
        return entryNo;
    }

    private Site site(String code) throws Refused {
        for (Site site : data.sites) {
            if (site.SiteCode.equalsIgnoreCase(code)) {
                return site;
            }
        }
        throw new Refused("Invalid Site Code");
    }

    private Employee employee(String code) throws Refused {
        for (Employee employee : data.employees) {
            if (employee.Code.equalsIgnoreCase(code)) {
                return employee;
            }
        }
        throw new Refused("Invalid Employee Code");
    }

    private Store store(String name) throws Refused {
        for (Store store : data.stores) {
            if (store.Store.equalsIgnoreCase(name)) {
                return store;
            }
        }
        throw new Refused("Unknown store " + name);
    }

    private Item item(String code) throws Refused {
        for (Item item : data.items) {
            if (item.Item.equalsIgnoreCase(code)) {
                return item;
            }
        }
        throw new Refused("Unknown item " + code);
    }

    private double held(String store, String item) {
        for (Stock stock : data.stock) {
            if (stock.Store.equalsIgnoreCase(store) && stock.Item.equalsIgnoreCase(item)) {
                return stock.Qty;
            }
        }
        return 0;
    }

    /** The stock row of the item in the store, made with 0 when the store never held it. */
    private Stock stock(String store, String item) {
        for (Stock stock : data.stock) {
            if (stock.Store.equalsIgnoreCase(store) && stock.Item.equalsIgnoreCase(item)) {
                return stock;
            }
        }
        Stock stock = new Stock();
        stock.Store = store;
        stock.Item = item;
        data.stock.add(stock);
        return stock;
    }

    private List<Box> boxes(String item, boolean withBalanceOnly) {
        List<Box> boxes = new ArrayList<>();
        for (Box box : data.boxes) {
            if (box.Item.equalsIgnoreCase(item) && (!withBalanceOnly || box.BalQty > 0)) {
                boxes.add(box);
            }
        }
        return boxes;
    }

    private Box box(String item, String boxNo) throws Refused {
        for (Box box : boxes(item, false)) {
            if (box.BoxNo.equalsIgnoreCase(boxNo)) {
                return box;
            }
        }
        throw new Refused("Unknown box " + boxNo + " of " + item);
    }

    private Indent indent(String indentNo) throws Refused {
        for (Indent indent : data.indents) {
            if (indent.IndentNo.equalsIgnoreCase(indentNo)) {
                return indent;
            }
        }
        throw new Refused("Unknown indent " + indentNo);
    }

    private static List<IndentLine> pending(Indent indent) {
        List<IndentLine> lines = new ArrayList<>();
        for (IndentLine line : indent.Lines) {
            if (line.Qty > 0) {
                lines.add(line);
            }
        }
        return lines;
    }

    private static IndentLine indentLine(Indent indent, int dtId) throws Refused {
        for (IndentLine line : indent.Lines) {
            if (line.DTId == dtId) {
                return line;
            }
        }
        throw new Refused("Line " + dtId + " is not in indent " + indent.IndentNo);
    }

    private Supplier supplier(double id) throws Refused {
        for (Supplier supplier : data.suppliers) {
            if (supplier.SupplierId == id) {
                return supplier;
            }
        }
        throw new Refused("Unknown supplier " + (int) id);
    }

    /** The pallet item of the supplier, or of any supplier when none is given. */
    private PalletItem palletItem(Supplier of, int itemId) throws Refused {
        for (Supplier supplier : data.suppliers) {
            for (PalletItem item : supplier.Items) {
                if (item.ItemId == itemId && (of == null || of == supplier)) {
                    return item;
                }
            }
        }
        throw new Refused("Unknown pallet item " + itemId);
    }

    private static String userCode(Map<String, String> p) {
        try {
            return text(JsonParser.parseString(p.get("ConnectionDetails")).getAsJsonObject(), "UserCode");
        } catch (RuntimeException | Refused e) {
            return "";
        }
    }

    private static boolean contains(List<String> codes, String code) {
        for (String each : codes) {
            if (each.equalsIgnoreCase(code)) {
                return true;
            }
        }
        return false;
    }

    /** An empty or missing filter matches everything. */
    private static boolean matches(String filter, String value) {
        return filter == null || filter.trim().isEmpty() || filter.trim().equalsIgnoreCase(value);
    }

    private static LocalDate date(String text) throws Refused {
        try {
            return LocalDate.parse(text == null ? "" : text.trim(), DATE);
        } catch (DateTimeParseException e) {
            throw new Refused("Invalid date " + text);
        }
    }

    private static double number(String text) throws Refused {
        try {
            return Double.parseDouble(text);
        } catch (RuntimeException e) {
            throw new Refused("Invalid number " + text);
        }
    }

    private static String text(JsonObject object, String name) throws Refused {
        if (!object.has(name) || object.get(name).isJsonNull()) {
            throw new Refused(name + " is missing");
        }
        return object.get(name).getAsString();
    }

    private static JsonArray parseArray(String text, String name) throws Refused {
        try {
            return JsonParser.parseString(text).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Refused(name + " is not a JSON array");
        }
    }

    private static JsonArray rows(JsonObject row) {
        JsonArray rows = new JsonArray();
        rows.add(row);
        return rows;
    }

    private static JsonObject row(Object... namesAndValues) {
        JsonObject row = new JsonObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            Object value = namesAndValues[i + 1];
            if (value instanceof Number) {
                row.addProperty((String) namesAndValues[i], (Number) value);
            } else {
                row.addProperty((String) namesAndValues[i], (String) value);
            }
        }
        return row;
    }
}
