// Stand-in for the SAS Java metadata library (com.sas.metadata.remote), written from its callers in 010_sas.
package com.sas.metadata.remote;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The search of {@code <XMLSELECT Search="…"/>}: {@code *} or a type, then conditions in brackets.
 * A condition is {@code @Attr op 'value'} (or {@code "value"}, written {@code &quot;value&quot;}; op:
 * {@code =}, {@code =:} begins with, {@code ?} contains, {@code GT}, {@code LT}),
 * {@code Association/Type[…]} (some associated object of that type meets the conditions), combined
 * with {@code and}, {@code or}, {@code not} and parentheses.
 */
final class XmlSelect {
    interface Test {
        boolean test(JsonNode node) throws MdException;
    }

    private static final Pattern XMLSELECT = Pattern.compile("\\s*<XMLSELECT\\s+Search=\"([^\"]*)\"\\s*/>\\s*");
    private static final Pattern TOKEN = Pattern.compile("\\s*('(?:[^']|'')*'|\"[^\"]*\"|=:|[=?*/\\[\\]()@]|\\w+)");

    private final MetadataServer server;
    private final List<String> tokens = new ArrayList<>();
    private int next;

    private XmlSelect(MetadataServer server) {
        this.server = server;
    }

    static Test parse(MetadataServer server, String xmlSelect) throws MdException {
        Matcher select = XMLSELECT.matcher(xmlSelect);
        if (!select.matches()) {
            throw new MdException("not an XMLSELECT: " + xmlSelect);
        }
        String search = select.group(1).replace("&quot;", "\"").replace("&apos;", "'")
                .replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
        XmlSelect parser = new XmlSelect(server);
        Matcher token = TOKEN.matcher(search);
        int at = 0;
        while (at < search.length() && !search.substring(at).isBlank()) {
            if (!token.find(at) || token.start() != at) {
                throw new MdException("bad search at " + at + ": " + search);
            }
            parser.tokens.add(token.group(1));
            at = token.end();
        }
        Test test = parser.search();
        if (parser.next < parser.tokens.size()) {
            throw new MdException("bad search, unexpected " + parser.peek() + ": " + search);
        }
        return test;
    }

    /** {@code * | Type} followed by bracketed conditions. */
    private Test search() throws MdException {
        String type = take();
        Test test = node -> MetadataServer.isA(node, type);
        while ("[".equals(peek())) {
            take();
            Test before = test;
            Test condition = or();
            expect("]");
            test = node -> before.test(node) && condition.test(node);
        }
        return test;
    }

    private Test or() throws MdException {
        Test test = and();
        while ("or".equalsIgnoreCase(peek())) {
            take();
            Test left = test;
            Test right = and();
            test = node -> left.test(node) || right.test(node);
        }
        return test;
    }

    private Test and() throws MdException {
        Test test = unary();
        while ("and".equalsIgnoreCase(peek())) {
            take();
            Test left = test;
            Test right = unary();
            test = node -> left.test(node) && right.test(node);
        }
        return test;
    }

    private Test unary() throws MdException {
        String token = take();
        if (token.equalsIgnoreCase("not")) {
            Test negated = unary();
            return node -> !negated.test(node);
        }
        if (token.equals("(")) {
            Test test = or();
            expect(")");
            return test;
        }
        if (token.equals("@")) {
            String attribute = take();
            String operator = take().toUpperCase();
            String value = string();
            switch (operator) {
                case "=": return node -> attribute(node, attribute).equals(value);
                case "=:": return node -> attribute(node, attribute).startsWith(value);
                case "?": return node -> attribute(node, attribute).contains(value);
                case "GT": return node -> attribute(node, attribute).compareTo(value) > 0;
                case "LT": return node -> attribute(node, attribute).compareTo(value) < 0;
                default: throw new MdException("unknown operator " + operator);
            }
        }
        expect("/");
        Test target = search();
        return node -> {
            for (JsonNode associated : server.associated(node, token)) {
                if (target.test(associated)) {
                    return true;
                }
            }
            return false;
        };
    }

    private static String attribute(JsonNode node, String name) {
        return node.path(name).asText("");
    }

    private String string() throws MdException {
        String token = take();
        if (token.length() < 2 || !token.startsWith("'") && !token.startsWith("\"")) {
            throw new MdException("a quoted value expected, not " + token);
        }
        String value = token.substring(1, token.length() - 1);
        return token.startsWith("'") ? value.replace("''", "'") : value;
    }

    private String peek() {
        return next < tokens.size() ? tokens.get(next) : null;
    }

    private String take() throws MdException {
        if (next >= tokens.size()) {
            throw new MdException("the search ends too early");
        }
        return tokens.get(next++);
    }

    private void expect(String token) throws MdException {
        if (!token.equals(take())) {
            throw new MdException("'" + token + "' expected in the search");
        }
    }
}
