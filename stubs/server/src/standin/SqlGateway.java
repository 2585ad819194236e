// Stand-in, not the real server: runs the app's SQL Server batches on an embedded H2 database
// (MSSQLServer mode, case-insensitive), one transaction a request.
package standin;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SqlGateway {

    private static final String URL = "jdbc:h2:mem:standin;MODE=MSSQLServer;IGNORECASE=TRUE;DB_CLOSE_DELAY=-1";

    private static final DateTimeFormatter TIMESTAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");

    /** INT columns: SQL Server turns '' written into them into 0, H2 refuses it. */
    private static final Map<String, Set<String>> INT_COLUMNS = Map.of("DMJYXMSSLB", Set.of("XL", "LBLX"), "JYXMSZ", Set.of("XL"),
            "TCMC", Set.of("XL"), "DMFKFS", Set.of("FKLB", "XL"), "DMPZSD", Set.of("PXH"), "SBSZ", Set.of("PXH"), "MZSZJBXX", Set.of("JBBY1"));

    /** The product picker's declare/while/#temp batch (ProSelectViewModel, callback 9). */
    private static final Pattern TEMP_BATCH = Pattern.compile("(?is)^\\s*declare\\s+@fbmbh\\b.*?\\binto\\s+#jyxmmx\\s+from\\s+jyxmmx\\s+where\\s+bmbh\\s*=\\s*"
            + "('(?:[^']|'')*'|NULL)\\s.*?\\bend\\s+(SELECT\\s.+?)\\s+FROM\\s+#JYXMMX\\s+A\\s+(.+?)\\s+WHERE\\s+(.+?)\\s*DROP\\s+TABLE\\s+#JYXMMX\\s*;?\\s*$");
    private static final Pattern EXEC = Pattern.compile("(?is)^\\s*exec(?:ute)?\\s+(\\w+)\\s*(.*?)\\s*$");
    private static final Pattern ISNULL_EMPTY_NUM = Pattern.compile("(?i)isnull\\(\\s*([\\w.]+)\\s*,\\s*''\\s*\\)\\s*(=|<>|!=)\\s*(\\d+)");
    private static final Pattern WRITE = Pattern.compile("(?is)^\\s*(insert\\s+into|update)\\s+(\\w+)");
    private static final Pattern INSERT = Pattern.compile("(?is)^(\\s*insert\\s+into\\s+\\w+\\s*\\()(.*?)(\\)\\s*values\\s*\\()(.*)(\\)\\s*)$");

    private SqlGateway() {
    }

    static Connection connect() throws SQLException {
        return new org.h2.Driver().connect(URL, new java.util.Properties());
    }

    /** Drops everything and creates the seeded database. */
    static void reset() throws SQLException {
        try (Connection c = connect(); Statement s = c.createStatement()) {
            s.execute("DROP ALL OBJECTS");
            // Every VARCHAR(n) not already followed by DEFAULT or NULL gets DEFAULT '', so a
            // column left out of an INSERT reads '' here; SQL Server, given the same schema text,
            // gives NULL there or refuses a NOT NULL column.
            for (String sql : split(Seed.SCHEMA.replaceAll("VARCHAR\\((\\d+)\\)(?!\\s*(DEFAULT|NULL))", "VARCHAR($1) DEFAULT ''"), ';')) {
                s.execute(sql);
            }
            for (String[] u : Seed.USERS) {
                StringBuilder sql = new StringBuilder("INSERT INTO CZRYJBQK(YHBH,YHMC,DLBH,DLMM,SFTY");
                StringBuilder values = new StringBuilder(String.format(") VALUES('%s','%s','%s','%s','%s'", u[0], u[1], u[2], u[3], u[4]));
                for (String flag : Seed.FLAGS) {
                    sql.append(',').append(flag);
                    values.append(u[5].equals("*") || (" " + u[5] + " ").contains(" " + flag + " ") ? ",'1'" : ",'0'");
                }
                s.execute(sql.append(values).append(')').toString());
            }
            for (String sql : split(Seed.DATA, ';')) {
                s.execute(sql);
            }
            s.execute("CREATE ALIAS PRC_AADBPRK_001 FOR 'standin.SqlGateway.prcAadbprk001'");
            s.execute("CREATE ALIAS PRC_APP_QRYBM_001 FOR 'standin.SqlGateway.prcAppQrybm001'");
        }
    }

    /** exec prc_AADBPRK_001 '<table>',n: reserves n consecutive keys of that table and returns the first. */
    public static int prcAadbprk001(Connection c, String table, int qty) throws SQLException {
        try (PreparedStatement up = c.prepareStatement("UPDATE AADBPRK SET CURKEY = CURKEY + ? WHERE TABNAME = ?")) {
            up.setInt(1, qty);
            up.setString(2, table);
            if (up.executeUpdate() == 0) {
                try (PreparedStatement in = c.prepareStatement("INSERT INTO AADBPRK VALUES(?, ?)")) {
                    in.setString(1, table);
                    in.setInt(2, qty);
                    in.executeUpdate();
                }
            }
        }
        try (PreparedStatement q = c.prepareStatement("SELECT CURKEY FROM AADBPRK WHERE TABNAME = ?")) {
            q.setString(1, table);
            try (ResultSet rs = q.executeQuery()) {
                rs.next();
                return rs.getInt(1) - qty + 1;
            }
        }
    }

    /** exec prc_App_qryBM_001 '<dlbh>','xzmd': the stores the user may pick; here every store. */
    public static ResultSet prcAppQrybm001(Connection c, String dlbh, String mode) throws SQLException {
        return c.createStatement().executeQuery("SELECT BMBH, BMMC, FBMBH FROM JGSZ ORDER BY BMBH");
    }

    /** Runs one batch in one transaction: the result sets in order and the summed update count. */
    static List<List<Map<String, Object>>> run(String batch, int[] rowsAffected) throws SQLException {
        List<List<Map<String, Object>>> results = new ArrayList<>();
        try (Connection c = connect(); Statement s = c.createStatement()) {
            c.setAutoCommit(false);
            try {
                for (String sql : split(translateBatch(batch), ';')) {
                    if (s.execute(translate(sql))) {
                        try (ResultSet rs = s.getResultSet()) {
                            results.add(rows(rs));
                        }
                    } else if (s.getUpdateCount() > 0) {
                        rowsAffected[0] += s.getUpdateCount();
                    }
                }
                c.commit();
            } catch (SQLException e) {
                c.rollback();
                throw e;
            }
        }
        return results;
    }

    static List<Map<String, Object>> query(String sql, Object... params) throws SQLException {
        try (Connection c = connect(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            if (!ps.execute()) {
                return new ArrayList<>();
            }
            try (ResultSet rs = ps.getResultSet()) {
                return rows(rs);
            }
        }
    }

    /** Rows with lower-case column names; unnamed columns become unnamed1, unnamed2, ...; timestamps become text. */
    private static List<Map<String, Object>> rows(ResultSet rs) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        String[] names = new String[md.getColumnCount()];
        for (int i = 0, unnamed = 0; i < names.length; i++) {
            String label = md.getColumnLabel(i + 1);
            names[i] = label != null && label.matches("[A-Za-z_][A-Za-z0-9_]*") ? label.toLowerCase() : "unnamed" + ++unnamed;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        while (rs.next()) {
            Map<String, Object> row = new LinkedHashMap<>();
            for (int i = 0; i < names.length; i++) {
                Object v = rs.getObject(i + 1);
                v = v instanceof Timestamp ? ((Timestamp) v).toLocalDateTime() : v;
                row.put(names[i], v instanceof LocalDateTime ? TIMESTAMP.format((LocalDateTime) v) : v);
            }
            list.add(row);
        }
        return list;
    }

    /** The one batch H2 can't run statement by statement: the #temp walk up the store tree, as a recursive query. */
    private static String translateBatch(String batch) {
        Matcher m = TEMP_BATCH.matcher(batch);
        if (!m.find()) {
            return batch;
        }
        return "WITH RECURSIVE ANC(BMBH, LVL) AS (SELECT CAST(" + m.group(1) + " AS VARCHAR(20)), 0 UNION ALL SELECT J.FBMBH, P.LVL + 1 FROM ANC P"
                + " JOIN JGSZ J ON J.BMBH = P.BMBH WHERE ISNULL(J.FBMBH, '') <> '' AND J.BMBH <> J.FBMBH AND P.LVL < 32) " + m.group(2)
                + " FROM (SELECT M.*, ROW_NUMBER() OVER (PARTITION BY M.XMBH ORDER BY N.LVL) RN FROM JYXMMX M JOIN ANC N ON M.BMBH = N.BMBH) A "
                + m.group(3) + " WHERE A.RN = 1 AND (" + m.group(4) + ")";
    }

    private static String translate(String sql) {
        Matcher exec = EXEC.matcher(sql);
        if (exec.matches()) {
            return "CALL " + exec.group(1) + "(" + exec.group(2) + ")";
        }
        // SQL Server turns the '' fallback into 0 when it is compared with a number, which H2 does
        // not; the rewrite hands H2 that 0, so isnull(XL,'') = 1 becomes isnull(XL,0) = 1.
        sql = ISNULL_EMPTY_NUM.matcher(sql).replaceAll("isnull($1,0) $2 $3");
        Matcher w = WRITE.matcher(sql);
        Set<String> ints = w.find() ? INT_COLUMNS.get(w.group(2).toUpperCase()) : null;
        if (ints == null) {
            return sql;
        }
        if (w.group(1).toLowerCase().startsWith("update")) {
            for (String col : ints) {
                sql = sql.replaceAll("(?i)\\b" + col + "\\s*=\\s*''(?!')", col + " = 0");
            }
            return sql;
        }
        Matcher in = INSERT.matcher(sql);
        if (!in.matches()) {
            return sql;
        }
        String[] cols = in.group(2).split(",");
        List<String> values = split(in.group(4), ',');
        for (int i = 0; i < cols.length && i < values.size(); i++) {
            if (ints.contains(cols[i].trim().toUpperCase()) && values.get(i).trim().equals("''")) {
                values.set(i, "0");
            }
        }
        return in.group(1) + in.group(2) + in.group(3) + String.join(",", values) + in.group(5);
    }

    /** Splits on sep outside quotes and brackets; blank pieces are dropped when splitting statements. */
    static List<String> split(String text, char sep) {
        List<String> parts = new ArrayList<>();
        boolean quoted = false;
        int depth = 0;
        int start = 0;
        for (int i = 0; i <= text.length(); i++) {
            char ch = i < text.length() ? text.charAt(i) : sep;
            if (ch == '\'') {
                quoted = !quoted;
            } else if (!quoted && ch == '(') {
                depth++;
            } else if (!quoted && ch == ')') {
                depth--;
            } else if (!quoted && depth <= 0 && ch == sep) {
                String part = text.substring(start, Math.min(i, text.length()));
                if (sep != ';' || !part.isBlank()) {
                    parts.add(part);
                }
                start = i + 1;
            }
        }
        return parts;
    }
}
