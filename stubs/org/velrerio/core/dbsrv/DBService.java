// Stand-in for the framework's database service, backed by H2 through JDBC (org.velrerio.core is not in this repository).
package org.velrerio.core.dbsrv;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.velrerio.core.Chunk;
import org.velrerio.core.InputStream;
import org.velrerio.core.Port;
import org.velrerio.core.Record;
import org.velrerio.core.Service;
import org.velrerio.core.db.FieldSet;
import org.velrerio.core.support.SysException;
import org.velrerio.core.support.log.LogCore;

/**
 * 数据库服务：在自己的端口上顺序执行全部读写，所以先发出的写入对后发出的查询可见。
 * H2（MySQL模式，标识符保持大小写）；启动时执行classpath中的schema.sql。所有值都作为参数绑定。
 */
public class DBService extends Service {
	public static final String SERV_ID = "dbService";
	/** 附加在连接地址后的H2设置 */
	private static final String URL_OPTIONS = ";MODE=MySQL;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE";

	private final String url;
	private Connection conn;

	public DBService(Port port, String url) {
		super(port);
		this.url = url;
	}

	@Override
	public Object getId() {
		return SERV_ID;
	}

	@Override
	protected void init() {
		try {
			conn = DriverManager.getConnection(url + URL_OPTIONS, "sa", "");
			try (Reader r = new InputStreamReader(DBService.class.getResourceAsStream("/schema.sql"), StandardCharsets.UTF_8);
					Statement st = conn.createStatement()) {
				StringBuilder sb = new StringBuilder();
				char[] buf = new char[4096];
				for (int n; (n = r.read(buf)) > 0;) {
					sb.append(buf, 0, n);
				}
				for (String sql : sb.toString().split(";")) {
					if (!sql.isBlank()) {
						st.execute(sql);
					}
				}
			}
			LogCore.db.info("数据库已连接: {}", url);
		} catch (SQLException | IOException e) {
			throw new SysException(e);
		}
	}

	public void insert(Record record) {
		Map<String, Object> values = record.getValues();
		StringBuilder cols = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		for (String k : values.keySet()) {
			cols.append(cols.length() > 0 ? "," : "").append(k);
			marks.append(marks.length() > 0 ? ",?" : "?");
		}
		write("INSERT INTO " + record.getTableName() + " (" + cols + ") VALUES (" + marks + ")", values.values().toArray());
	}

	/** path为Record.pathUpdateGen生成的修改字段；sync在这里不改变什么：所有写入都按顺序执行 */
	public void update(String table, long id, Chunk path, boolean sync) {
		InputStream in = new InputStream(path);
		int n = (int) in.read();
		StringBuilder sets = new StringBuilder();
		Object[] params = new Object[n + 1];
		for (int i = 0; i < n; i++) {
			sets.append(i > 0 ? "," : "").append((String) in.read()).append("=?");
			params[i] = in.read();
		}
		params[n] = id;
		write("UPDATE " + table + " SET " + sets + " WHERE id=?", params);
	}

	public void delete(String table, long id) {
		write("DELETE FROM " + table + " WHERE id=?", id);
	}

	public void get(String table, long id) {
		List<Record> list = query(table, "SELECT * FROM " + table + " WHERE id=?", id);
		port.returns(list == null || list.isEmpty() ? null : list.get(0));
	}

	public void findAll(String table) {
		port.returns(query(table, "SELECT * FROM " + table));
	}

	/** 第一个参数为刷新标记：所有写入已按顺序执行，无需另外刷新 */
	public void findBy(boolean flush, String table, String field, Object value) {
		port.returns(query(table, "SELECT * FROM " + table + " WHERE " + field + "=?", value));
	}

	public void findByQuery(boolean flush, String table, String whereSql, Object[] params) {
		port.returns(query(table, "SELECT * FROM " + table + " " + whereSql, params));
	}

	public void execute(boolean flush, boolean sync, String sql, Object[] params) {
		write(sql, params);
	}

	/** 表名 -> 字段及默认值 */
	public void findFieldSet() {
		Map<String, FieldSet> result = new LinkedHashMap<>();
		try {
			DatabaseMetaData meta = conn.getMetaData();
			try (ResultSet tables = meta.getTables(null, conn.getSchema(), "%", new String[] { "TABLE" })) {
				while (tables.next()) {
					String table = tables.getString("TABLE_NAME");
					Map<String, Object> defaults = new LinkedHashMap<>();
					try (ResultSet cols = meta.getColumns(null, conn.getSchema(), table, "%")) {
						while (cols.next()) {
							defaults.put(cols.getString("COLUMN_NAME"), defaultValue(cols.getInt("DATA_TYPE"), cols.getString("COLUMN_DEF")));
						}
					}
					result.put(table, new FieldSet(defaults));
					LogCore.db.info("表 {}: {}个字段", table, defaults.size());
				}
			}
		} catch (SQLException e) {
			LogCore.db.error("读取表结构出错", e);
		}
		port.returns(result);
	}

	private static Object defaultValue(int type, String def) {
		if (def == null) {
			return null;
		}
		switch (type) {
		case Types.INTEGER:
			return Integer.valueOf(def);
		case Types.BIGINT:
			return Long.valueOf(def);
		default:
			return def.startsWith("'") ? def.substring(1, def.length() - 1).replace("''", "'") : def;
		}
	}

	private void write(String sql, Object... params) {
		try (PreparedStatement ps = prepare(sql, params)) {
			ps.executeUpdate();
		} catch (SQLException e) {
			LogCore.db.error("执行SQL出错: sql={}", sql, e);
		}
	}

	/** 出错时返回null */
	private List<Record> query(String table, String sql, Object... params) {
		try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
			ResultSetMetaData md = rs.getMetaData();
			List<Record> list = new ArrayList<>();
			while (rs.next()) {
				Map<String, Object> values = new LinkedHashMap<>();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					values.put(md.getColumnLabel(i), rs.getObject(i));
				}
				list.add(new Record(table, values));
			}
			return list;
		} catch (SQLException e) {
			LogCore.db.error("查询出错: sql={}", sql, e);
			return null;
		}
	}

	private PreparedStatement prepare(String sql, Object... params) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		for (int i = 0; params != null && i < params.length; i++) {
			ps.setObject(i + 1, params[i]);
		}
		return ps;
	}
}
