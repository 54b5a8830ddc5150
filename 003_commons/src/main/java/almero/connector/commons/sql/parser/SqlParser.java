package almero.connector.commons.sql.parser;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.parser.CCJSqlParser;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.db.DbEngine;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;

/** Parses an SQL statement and extract referenced tables. */
public final class SqlParser {

  private static final SimpleLogger log =
      SimpleLogger.of(SqlParser.class);
  private static final Pattern DOT_PATTERN = Pattern.compile("\\.");

  @NotNull private final DbEngine engine;

  /**
   * Constructor
   *
   * @param engine Database engine
   */
  public SqlParser(@NotNull DbEngine engine) {
    this.engine = Objects.requireNonNull(engine);
  }

  /**
   * Factory method.
   *
   * @param engine Database engine
   * @return a new {@code SqlParser}
   */
  public static SqlParser of(@NotNull DbEngine engine) {
    return new SqlParser(engine);
  }

  /**
   * Parse a file and extract tables.
   *
   * @param ctx Tracing context
   * @param path Path
   * @param charset {@code Charset} of the file
   * @throws SqlParserException when the parsing fails
   * @return list of {@link SqlStatement}
   */
  public List<SqlStatement> parse(
      @Nullable TracingContext ctx, Path path, Charset charset) {
    try {
      // The stream is closed once parsing returns or fails.
      try (final InputStream is = Files.newInputStream(path)) {
        return parse(ctx,is, charset);
      }
    } catch (SqlParserException e) {
      throw e;
    } catch (Exception e) {
      throw log.entry("sql_parse_from_path_failed")
          .context(ctx)
          .with("path",path)
          .with("charset",charset)
          .exception(e,
                SqlParserException::new);
    }
  }

  /**
   * Parse a text {@code InputStream} and extract tables.
   *
   * @param ctx Tracing context
   * @param is Text input stream
   * @param charset {@code Charset} of the stream
   * @throws SqlParserException when the parsing fails
   * @return list of {@link SqlStatement}
   */
  public List<SqlStatement> parse(
      @Nullable TracingContext ctx,InputStream is, Charset charset) {
    try {
      final CCJSqlParser parser = CCJSqlParserUtil.newParser(is, charset.name());
      // The SQL text is not kept for streams, so each statement() is null and its debug log is
      // skipped.
      return doParse(ctx,parser,null);
    } catch (Exception e) {
      throw log.entry("sql_parse_from_input_stream_failed")
          .context(ctx)
          .with("charset",charset)
          .exception(e,
                SqlParserException::new);
    }
  }

  /**
   * Parse an SQL statement and extract tables.
   *
   * @param ctx Tracing context
   * @param statement SQL statement
   * @throws SqlParserException when the parsing fails
   * @return list of {@link SqlStatement}
   */
  public List<SqlStatement> parse(@Nullable TracingContext ctx, String statement) {
    final String sanitized = sanitize(statement);
    try {
      final CCJSqlParser parser = CCJSqlParserUtil.newParser(sanitized);
      // The sanitized text, not the caller's original, is what gets stored in each statement.
      return doParse(ctx,parser,sanitized);
    } catch (Exception e) {
      throw log.entry("sql_parse_from_string_failed")
          .context(ctx)
          .with("statement",statement)
          .with("sanitized",sanitized)
          .exception(e,
                SqlParserException::new);
    }
  }


  public SqlStatement parseFirst(@Nullable TracingContext ctx, String statement) {
    final List<SqlStatement> statements = parse(ctx,statement);
    // An input with no statement is an error here rather than a null result. Statements after the
    // first are ignored.
    if (statements.isEmpty()) {
      throw log.entry("no_sql_statement_found")
        .context(ctx)
        .exception(SqlParserException::new);
    }
    return statements.get(0);
  }

  /**
   * Parse an SQL expression and extract a table.
   *
   * @param ctx Tracing context
   * @param statement SQL statement
   * @throws SqlParserException when the parsing fails
   * @return an {@link SqlStatement}
   */
  public SqlStatement parseExpression(@Nullable TracingContext ctx, String statement) {
    try {
      final CCJSqlParser parser = CCJSqlParserUtil.newParser(statement);
      prepareParser(parser);
      // An expression that is not a column fails this cast. The exception is caught below and
      // rethrown as SqlParserException.
      final Column expression = (Column) parser.Expression();
      final List<String> nameParts = new ArrayList<>();
      // The column name goes first, so it takes index 0 and is read by toSqlTable as the table
      // name. The qualifier parts follow as schema and database.
      nameParts.add(expression.getColumnName());
      final Table expressionTable = expression.getTable();
      if (expressionTable != null) {
        nameParts.addAll(expression.getTable().getNameParts());
      }
      final SqlTable table = toSqlTable(ctx, nameParts);
      final SqlStatement element = ImmutableSqlStatement.builder()
        .statement(statement)
        .sourceTables(List.of(table))
        .build();
      log.entry("sql_parse_expression_from_string")
        .context(ctx)
        .with("element",element)
        .debug();
      return element;
    } catch (Exception e) {
      throw log.entry("sql_parse_expression_from_string_failed")
          .context(ctx)
          .with("statement",statement)
        .exception(e,
                SqlParserException::new);
    }
  }



  private void prepareParser(@NotNull CCJSqlParser parser) {
    // All parse paths share these options, so bracket-quoted names parse the same way whichever
    // input is used.
    parser.withSquareBracketQuotation(true);
    parser.withAllowComplexParsing(true);
  }

  private List<SqlStatement> doParse(@Nullable TracingContext ctx,@NotNull CCJSqlParser parser,@Nullable String sql) throws JSQLParserException {
    prepareParser(parser);
    final var executor = Executors.newSingleThreadExecutor();
    try {
      return CCJSqlParserUtil.parseStatements(parser,
              executor).stream()
              .map(stmt -> toSqlStatement(ctx, stmt,sql))
              .collect(Collectors.toList());
    } finally {
      executor.shutdown();
    }
  }

  private SqlStatement toSqlStatement(@Nullable TracingContext ctx, Statement stmt, @Nullable String sql) {
    final TableFinder tableFinder = new TableFinder();
    final List<String> foundTables = new ArrayList<>(tableFinder.getTables(stmt));
    final List<SqlTable> sources = tableFinder.getSources(foundTables).stream()
        .map(table -> toSqlTable(ctx, table.getNameParts()))
        .filter(Objects::nonNull)
        .collect(Collectors.toList());
    final List<SqlTable> targets = tableFinder.getTargets(foundTables).stream()
        .map(table -> toSqlTable(ctx,table.getNameParts()))
        .filter(Objects::nonNull)
        .collect(Collectors.toList());
    final SqlStatement statement = ImmutableSqlStatement.builder()
      .statement(sql)
      .sourceTables(sources)
      .targetTables(targets)
      .build();
    if (statement.statement() != null) {
      log.entry("sql_parser_statement")
        .context(ctx)
        .with("statement",statement.statement())
        .debug();
    }
    log.entry("sql_parser_extracted_tables")
      .context(ctx)
      .with("source_tables",statement.sourceTables())
      .with("target_tables",statement.targetTables())
      .debug();
    return statement;
  }

  @Nullable
  private SqlTable toSqlTable(@Nullable TracingContext ctx,@NotNull List<String> nameParts) {
    if (nameParts.isEmpty()) {
      log.entry("sql_parser_empty_element_list")
        .context(ctx)
        .with("name_parts",nameParts)
        .error();
      return null;
    }
    // Name parts are read innermost first: index 0 is the table, 1 the schema and 2 the database.
    // Missing parts stay null.
    String table = unescape(nameParts.get(0));
    String schema = nameParts.size() > 1 ? unescape(nameParts.get(1)) : null;
    String database = nameParts.size() > 2 ? unescape(nameParts.get(2)) : null;

    if (engine == DbEngine.BIGQUERY) {
      // BigQuery identifiers may contain dots; split them and reassign from the right:
      // If we're left with one: only the table name was given
      // If we're left with two: the schema and table name were given
      // If we're left with three: database, schema, table
      final List<String> identifiers = Stream.of(database, schema, table)
              .filter(Objects::nonNull)
              .flatMap(DOT_PATTERN::splitAsStream)
              .collect(Collectors.toUnmodifiableList());

      // BigQuery identifiers may arrive with dots inside one part, so they are split into segments
      // and reassigned from the right. For example, a single part "proj.ds.tbl" becomes table
      // "tbl", schema "ds" and database "proj".
      final int n = identifiers.size();
      // All parts were null, so there is no table to report, and null is returned.
      if (n == 0) {
        log.entry("sql_parser_empty_bigquery_table_identifier")
          .with("name_parts",nameParts)
          .with("identifiers",identifiers)
          .warn();
        return null;
      }
      // With more than three segments only a warning is logged. The assignments below still keep
      // the last three segments, and the leading ones are dropped.
      if (n > 3) {
        log.entry("sql_parser_invalid_bigquery_table_identifier")
          .with("name_parts",nameParts)
          .with("identifiers",identifiers)
          .warn();
      }

      table = identifiers.get(n - 1);
      schema = n >= 2 ? identifiers.get(n - 2) : null;
      database = n >= 3 ? identifiers.get(n - 3) : null;
    }

    // This is reached when the unescaped table name is null. Such a table is dropped by returning
    // null, which callers filter out.
    if (table == null) { //invalid sql
      log.entry("sql_parser_no_table_name")
        .context(ctx)
        .with("name_parts",nameParts)
        .with("database",database)
        .with("schema",schema)
        .warn();
      return null;
    }

    log.entry("sql_parser_table_found")
      .context(ctx)
      .with("name_parts",nameParts)
      .with("database",database)
      .with("schema",schema)
      .with("table",table)
      .debug();
    return SqlTable.of(engine, database, schema, table);
  }

  @Nullable
  private String unescape(@Nullable String identifier) {
    try {
      // An identifier the engine cannot unescape aborts the whole parse as SqlParserException.
      return engine.unescape(identifier);
    } catch (IllegalArgumentException e) {
      throw log.entry("sql_parser_invalid_identifier")
        .with("identifier",identifier)
        .exception(e,SqlParserException::new);
    }
  }

  /**
   * Removes empty lines from an SQL statement before parsing it using jsqlparser.
   *
   * @param statement SQL statement
   * @return a sanitized SQL statement
   */
  public static String sanitize(@Nullable String statement) {
    // This removes lines that are empty or hold only spaces and tabs, for both LF and CRLF
    // endings. For example, "SELECT 1;\n  \n\nSELECT 2" becomes "SELECT 1;\nSELECT 2". Null input
    // returns null.
    return statement == null ? null : statement.replaceAll("(?m)^[ \t]*\r?\n", "");
  }
}
