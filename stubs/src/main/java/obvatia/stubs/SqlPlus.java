/*
 * Runs SQL*Plus command files against a JDBC connection. main takes the first argument not
 * starting with '-' as user/password@url and each later one as a file. runLines gathers lines into
 * statements, run sends them to runBlock or execute, and error prints and logs failures. Every
 * exit commits or rolls back, closes the spool and throws Exit, whose status main passes to
 * System.exit; this holds whether it comes from an exit command, the end of main's files or
 * whenever sqlerror exit.
 */
package obvatia.stubs;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for Oracle's SQL*Plus, which can't be had here. Started as {@code SqlPlus user/password@jdbcUrl @file},
 * it runs the command file and the files it includes (@file) against the JDBC database: set echo/errorlogging,
 * spool, whenever sqlerror exit/continue, exit, prompt, SQL statements ended by ';' or '/', and anonymous blocks
 * of plain statements. A block's call of Pack_Script.execScriptFile(text, name) runs the text as a script, in
 * sections split by "--section break" lines. It exits with the SQL error code after "whenever sqlerror exit".
 */
public class SqlPlus {
	private static final Pattern BLOCK_START = Pattern.compile("(?is)(declare|begin|create\\s+(or\\s+replace\\s+)?(procedure|function|package|trigger|type))\\b.*");
	private static final Pattern BLOCK = Pattern.compile("(?is)\\s*(?:declare\\b(.*?))?\\bbegin\\b(.*)\\bend\\s*;?\\s*");
	private static final Pattern ASSIGN = Pattern.compile("(?s)(\\w+)\\s*:=\\s*(.*)");
	private static final Pattern EXEC_SCRIPT = Pattern.compile("(?is)(?:\\w+\\.)?pack_script\\.execscriptfile\\s*\\((.*)\\)");
	private static final Pattern DECLARATION = Pattern.compile("(?s)(\\w+)\\s+\\w+(?:\\(\\d+\\))?\\s*(?::=\\s*(.*))?");
	private static final Pattern INSERT_COLUMNS = Pattern.compile("(?i)(\\bINSERT\\s*\\()([^)]*)\\)");

	private final Connection connection;
	private final String user;
	private final Map<String, String> variables = new HashMap<>();
	private PrintWriter spool;
	private boolean echo;
	private String exitOnError;
	private String errorLogTable;
	private String script = "";

	private static class Exit extends RuntimeException {
		private final int status;

		Exit(int status) {
			this.status = status;
		}
	}

	SqlPlus(String connect) throws SQLException {
		int slash = connect.indexOf('/'), at = connect.indexOf('@', slash);
		user = connect.substring(0, slash);
		connection = DriverManager.getConnection(connect.substring(at + 1), user, connect.substring(slash + 1, at));
		connection.setAutoCommit(false);
		try {
			// Like Oracle, the user's own schema is the default one.
			connection.setSchema(user.toUpperCase());
		} catch (SQLException e) {
			out("Schema " + user + " not found, using the default one.");
		}
	}

	public static void main(String[] args) {
		int status = 0;
		SqlPlus sqlPlus = null;
		try {
			List<String> rest = new ArrayList<>();
			for (String arg : args)
				if (!arg.startsWith("-"))
					rest.add(arg);
			sqlPlus = new SqlPlus(rest.get(0));
			for (String file : rest.subList(1, rest.size()))
				sqlPlus.command(file);
			sqlPlus.exit("exit");
		} catch (Exit e) {
			status = e.status;
		} catch (Exception e) {
			System.out.println("SP2-0000: " + e);
			status = 1;
		}
		System.exit(status);
	}

	private void out(String text) {
		System.out.println(text);
		if (spool != null)
			spool.println(text);
	}

	private void runFile(File file) throws IOException, SQLException {
		String previous = script;
		script = file.getPath();
		runLines(Files.readAllLines(file.toPath(), Charset.defaultCharset()), file.getAbsoluteFile().getParentFile(), false);
		script = previous;
	}

	/** Runs SQL*Plus lines. In wrapped text (a Pack_Script call) an error is thrown and sections end pending statements. */
	private void runLines(List<String> lines, File folder, boolean wrapped) throws IOException, SQLException {
		StringBuilder buffer = new StringBuilder();
		boolean block = false;
		for (String line : lines) {
			String t = line.trim();
			if (echo && !wrapped)
				out(line);
			if (buffer.length() == 0) {
				if (t.isEmpty() || t.startsWith("--") || t.matches("(?i)rem(ark)?\\b.*"))
					continue;
				// Show and define are read and then dropped here, as are set options other than
				// echo and errorlogging, and no &name substitution is done anywhere; SQL*Plus
				// shows settings, defines substitution variables and replaces &name in later
				// lines.
				if (t.matches("(?i)(@|(set|spool|whenever|exit|quit|prompt|show|define)\\b).*")) {
					if (t.startsWith("@@"))
						runFile(new File(folder, unquote(t.substring(2))));
					else
						command(t);
					continue;
				}
				block = BLOCK_START.matcher(t).matches();
			}
			if (t.equals("/") || wrapped && t.contains("--section break")) {
				run(buffer.toString(), block, wrapped);
				buffer.setLength(0);
				continue;
			}
			if (!t.isEmpty())
				buffer.append(line).append('\n');
			if (!block && t.endsWith(";")) {
				run(buffer.substring(0, buffer.lastIndexOf(";")), false, wrapped);
				buffer.setLength(0);
			}
		}
		if (wrapped)
			run(buffer.toString(), block, true);
	}

	private void command(String t) throws IOException, SQLException {
		String[] words = t.split("\\s+");
		String verb = words[0].toLowerCase();
		String arg = words.length > 1 ? words[1].toLowerCase() : "";
		if (verb.startsWith("@")) {
			runFile(new File(unquote(t.substring(1))));
		} else if (verb.equals("exit") || verb.equals("quit")) {
			exit(t);
		} else if (verb.equals("prompt")) {
			out(t.substring(verb.length()).trim());
		} else if (verb.equals("spool")) {
			if (spool != null)
				spool.close();
			spool = arg.equals("off") ? null : new PrintWriter(Files.newBufferedWriter(new File(unquote(t.substring(5))).toPath()), true);
		} else if (verb.equals("whenever") && arg.equals("sqlerror")) {
			exitOnError = words.length > 2 && words[2].equalsIgnoreCase("exit") ? t : null;
		} else if (verb.equals("set") && arg.equals("echo")) {
			echo = words.length > 2 && words[2].equalsIgnoreCase("on");
		} else if (verb.equals("set") && arg.equals("errorlogging")) {
			errorLogTable = words.length > 2 && words[2].equalsIgnoreCase("on") ? (words.length > 4 ? words[4] : "SPERRORLOG") : null;
		}
	}

	/** exit [success|failure|n|sql.sqlcode] [commit|rollback]; the default is commit. */
	private void exit(String t, int sqlCode) {
		String[] words = t.trim().split("\\s+");
		int status = 0;
		for (String word : Arrays.copyOfRange(words, 1, words.length)) {
			if (word.equalsIgnoreCase("sql.sqlcode"))
				status = sqlCode;
			else if (word.equalsIgnoreCase("failure"))
				status = 1;
			else if (word.matches("\\d+"))
				status = Integer.parseInt(word);
		}
		try {
			if (t.toLowerCase().contains("rollback"))
				connection.rollback();
			else
				connection.commit();
			connection.close();
		} catch (SQLException e) {
			out(e.getMessage());
		}
		if (spool != null)
			spool.close();
		// An exit status is one byte: an error code that ends in a zero byte still fails.
		throw new Exit(sqlCode != 0 && status % 256 == 0 ? 1 : status);
	}

	private void exit(String t) {
		exit(t, 0);
	}

	private void run(String text, boolean block, boolean wrapped) throws SQLException {
		if (text.isBlank())
			return;
		try {
			if (block && BLOCK.matcher(text).matches())
				runBlock(text);
			else
				execute(text);
		} catch (SQLException e) {
			if (wrapped)
				throw e;
			error(e, text);
		} catch (IOException e) {
			error(new SQLException(e.toString(), "58030", 1), text);
		}
	}

	private void error(SQLException e, String text) {
		// Error codes are printed as they come, so 942 shows as ORA-942, while Oracle prints five
		// digits, as ORA-00942; the message text is the JDBC driver's own.
		out("ERROR:\nORA-" + e.getErrorCode() + ": " + e.getMessage());
		if (errorLogTable != null) {
			try (PreparedStatement insert = connection.prepareStatement("INSERT INTO " + errorLogTable
					+ " (USERNAME, SCRIPT, MESSAGE, STATEMENT) VALUES (?, ?, ?, ?)")) {
				insert.setString(1, user);
				insert.setString(2, script);
				insert.setString(3, e.getErrorCode() + ": " + e.getMessage());
				insert.setString(4, text);
				insert.executeUpdate();
			} catch (SQLException logError) {
				out("Error logging failed: " + logError.getMessage());
			}
		}
		if (exitOnError != null)
			exit(exitOnError.substring(exitOnError.toLowerCase().indexOf("exit")), e.getErrorCode() == 0 ? 1 : e.getErrorCode());
	}

	private void execute(String sql) throws SQLException {
		// Oracle forms that H2 words otherwise.
		sql = sql.replaceAll("(?i)\\benable\\s+novalidate\\b", "NOCHECK");
		if (sql.trim().toUpperCase().startsWith("MERGE")) {
			Matcher m = INSERT_COLUMNS.matcher(sql);
			if (m.find())
				sql = sql.substring(0, m.start()) + m.group(1) + m.group(2).replaceAll("\\w+\\.", "") + ")" + sql.substring(m.end());
		}
		try (Statement statement = connection.createStatement()) {
			if (statement.execute(sql)) {
				try (ResultSet rs = statement.getResultSet()) {
					int columns = rs.getMetaData().getColumnCount();
					while (rs.next()) {
						StringBuilder row = new StringBuilder();
						for (int i = 1; i <= columns; i++)
							row.append(i > 1 ? "\t" : "").append(rs.getString(i));
						out(row.toString());
					}
				}
			} else {
				out(statement.getUpdateCount() + " row(s) processed.");
			}
		}
	}

	/** An anonymous block of plain statements, assignments of text variables and Pack_Script.execScriptFile calls. */
	private void runBlock(String text) throws SQLException, IOException {
		Matcher m = BLOCK.matcher(text);
		m.matches();
		if (m.group(1) != null) {
			for (String declaration : split(m.group(1), ";")) {
				Matcher d = DECLARATION.matcher(declaration.trim());
				if (d.matches())
					variables.put(d.group(1).toLowerCase(), d.group(2) == null ? "" : eval(d.group(2)));
			}
		}
		for (String statement : split(m.group(2), ";")) {
			String s = statement.trim();
			Matcher assign = ASSIGN.matcher(s), call = EXEC_SCRIPT.matcher(s);
			// dbms_output calls are skipped, so nothing of them is printed even after set
			// serveroutput on, where SQL*Plus would print their lines.
			if (s.isEmpty() || s.equalsIgnoreCase("null") || s.toLowerCase().startsWith("dbms_output."))
				continue;
			if (assign.matches()) {
				variables.put(assign.group(1).toLowerCase(), eval(assign.group(2)));
			} else if (call.matches()) {
				List<String> args = split(call.group(1), ",");
				String previous = script;
				script = eval(args.get(1));
				runLines(Arrays.asList(eval(args.get(0)).split("\r?\n")), new File("."), true);
				script = previous;
			} else {
				execute(s);
			}
		}
		out("PL/SQL procedure successfully completed.");
	}

	/** A concatenation (||) of literals and variables. */
	private String eval(String expression) throws SQLException {
		StringBuilder value = new StringBuilder();
		for (String part : split(expression, "||")) {
			String p = part.trim();
			if (p.startsWith("'") && p.endsWith("'") && p.length() > 1)
				value.append(p.substring(1, p.length() - 1).replace("''", "'"));
			else if (variables.containsKey(p.toLowerCase()))
				value.append(variables.get(p.toLowerCase()));
			else
				throw new SQLException("Unsupported expression: " + p, "42000", 6550);
		}
		return value.toString();
	}

	/** Splits at the separator outside literals, dropping comments outside literals. */
	private static List<String> split(String text, String separator) {
		List<String> parts = new ArrayList<>();
		StringBuilder part = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\'') {
				quoted = !quoted;
			} else if (!quoted && text.startsWith("--", i)) {
				int end = text.indexOf('\n', i);
				i = end < 0 ? text.length() : end;
				continue;
			} else if (!quoted && text.startsWith("/*", i)) {
				int end = text.indexOf("*/", i);
				i = end < 0 ? text.length() : end + 1;
				continue;
			} else if (!quoted && text.startsWith(separator, i)) {
				parts.add(part.toString());
				part.setLength(0);
				i += separator.length() - 1;
				continue;
			}
			part.append(c);
		}
		parts.add(part.toString());
		return parts;
	}

	private static String unquote(String path) {
		return path.trim().replaceAll("^\"|\"$", "");
	}
}
