// Stand-in for the query language of the vendor repository server; the real server cannot be had
// here. Parses SELECT [TOP n | TOP a-b] list | COUNT(x) FROM tables [WHERE cond] [ORDER BY ...]
// and evaluates the condition on property bags.
package stubserver;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

/**
 * Tokenizes a query and parses it by recursive descent into a Parsed holding table ids, TOP
 * bounds, ORDER BY keys and a tree of Node closures, which are evaluated against property bags
 * through a Context the server supplies. Relation functions such as CHILDREN or ANCESTORS parse
 * their two quoted clauses as nested conditions and cache the resulting id set per node in that
 * context.
 */
final class QueryEngine {
    private QueryEngine() {
    }

    /** A parsed query. */
    static final class Parsed {
        boolean count;
        int topFirst;
        int topLast = -1;
        final List<Integer> tables = new ArrayList<Integer>();
        Node where;
        final List<String> orderBy = new ArrayList<String>();
        final List<Boolean> orderDesc = new ArrayList<Boolean>();
    }

    /** What a condition needs while it is evaluated. */
    interface Context {
        /** Every object of every table, by id, with its derived properties. */
        Map<Integer, IProperties> all();

        /** The relation descriptors (SI_NAME, SI_CUID). */
        List<IProperties> relations();

        /** Ids linked to one of the anchors in one step (children, or parents when up). */
        Set<Integer> step(IProperties relation, Set<Integer> anchors, boolean up);

        boolean isAllowed(int userId, int objectId, int rightId);

        /** Per-evaluation cache of relation function results. */
        Map<Object, Set<Integer>> cache();
    }

    interface Node {
        boolean eval(Context ctx, IProperties obj);
    }

    // ---------------------------------------------------------------- tokens

    private static final int IDENT = 0, NUM = 1, STR = 2, SYM = 3, EOF = 4;

    private static final class Tok {
        final int type;
        final String text;

        Tok(int type, String text) {
            this.type = type;
            this.text = text;
        }

        boolean is(String keyword) {
            return (type == IDENT || type == SYM) && text.equalsIgnoreCase(keyword);
        }
    }

    private static List<Tok> tokenize(String s) throws SDKException {
        List<Tok> toks = new ArrayList<Tok>();
        int i = 0;
        int n = s.length();
        while (i < n) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '\'' || c == '"') {
                StringBuilder b = new StringBuilder();
                i++;
                while (true) {
                    if (i >= n) {
                        throw new SDKException("Unterminated string in query: " + s);
                    }
                    char d = s.charAt(i);
                    if (d == c) {
                        if (i + 1 < n && s.charAt(i + 1) == c) {
                            b.append(c);
                            i += 2;
                            continue;
                        }
                        i++;
                        break;
                    }
                    b.append(d);
                    i++;
                }
                toks.add(new Tok(STR, b.toString()));
            } else if (Character.isDigit(c)) {
                int j = i;
                while (j < n && Character.isDigit(s.charAt(j))) {
                    j++;
                }
                toks.add(new Tok(NUM, s.substring(i, j)));
                i = j;
            } else if (Character.isLetter(c) || c == '_') {
                int j = i;
                while (j < n && (Character.isLetterOrDigit(s.charAt(j)) || s.charAt(j) == '_' || s.charAt(j) == '.')) {
                    j++;
                }
                toks.add(new Tok(IDENT, s.substring(i, j)));
                i = j;
            } else {
                String two = i + 1 < n ? s.substring(i, i + 2) : "";
                if (two.equals("!=") || two.equals("<>") || two.equals("<=") || two.equals(">=")) {
                    toks.add(new Tok(SYM, two));
                    i += 2;
                } else {
                    toks.add(new Tok(SYM, String.valueOf(c)));
                    i++;
                }
            }
        }
        toks.add(new Tok(EOF, ""));
        return toks;
    }

    // ---------------------------------------------------------------- parser

    private static final class Parser {
        private final List<Tok> toks;
        private final String text;
        private int pos;

        Parser(String text) throws SDKException {
            this.text = text;
            this.toks = tokenize(text);
        }

        Tok peek() {
            return toks.get(pos);
        }

        Tok peek(int ahead) {
            return toks.get(Math.min(pos + ahead, toks.size() - 1));
        }

        Tok next() {
            Tok t = toks.get(pos);
            if (t.type != EOF) {
                pos++;
            }
            return t;
        }

        SDKException error(String what) {
            return new SDKException("Query syntax error (" + what + ") at token '" + peek().text + "' in: " + text);
        }

        void expect(String sym) throws SDKException {
            if (!peek().is(sym)) {
                throw error("expected " + sym);
            }
            next();
        }

        int number() throws SDKException {
            if (peek().type != NUM) {
                throw error("expected a number");
            }
            return Integer.parseInt(next().text);
        }

        Parsed query() throws SDKException {
            Parsed q = new Parsed();
            expect("SELECT");
            if (peek().is("TOP")) {
                next();
                int a = number();
                if (peek().is("-")) {
                    next();
                    q.topFirst = a;
                    q.topLast = number();
                } else {
                    q.topLast = a;
                }
            }
            if (peek().is("COUNT") && peek(1).is("(")) {
                q.count = true;
            }
            // The select list is skipped unread, so results carry every stored and derived
            // property, whereas the real server limits results to the properties the query names.
            while (!peek().is("FROM")) {
                if (peek().type == EOF) {
                    throw error("expected FROM");
                }
                next();
            }
            next();
            do {
                Tok t = next();
                if (t.is("CI_INFOOBJECTS")) {
                    q.tables.add(Integer.valueOf(RepositoryServer.INFO));
                } else if (t.is("CI_APPOBJECTS")) {
                    q.tables.add(Integer.valueOf(RepositoryServer.APP));
                } else if (t.is("CI_SYSTEMOBJECTS")) {
                    q.tables.add(Integer.valueOf(RepositoryServer.SYSTEM));
                } else {
                    pos--;
                    throw error("unknown table");
                }
            } while (peek().is(",") && next() != null);
            if (peek().is("WHERE")) {
                next();
                if (peek().type != EOF && !peek().is("ORDER")) {
                    q.where = condition();
                }
            }
            if (peek().is("ORDER")) {
                next();
                expect("BY");
                do {
                    Tok p = next();
                    if (p.type != IDENT) {
                        pos--;
                        throw error("expected a property");
                    }
                    boolean desc = false;
                    if (peek().is("ASC")) {
                        next();
                    } else if (peek().is("DESC")) {
                        next();
                        desc = true;
                    }
                    q.orderBy.add(p.text);
                    q.orderDesc.add(Boolean.valueOf(desc));
                } while (peek().is(",") && next() != null);
            }
            if (peek().type != EOF) {
                throw error("unexpected text");
            }
            return q;
        }

        Node whole() throws SDKException {
            Node n = condition();
            if (peek().type != EOF) {
                throw error("unexpected text");
            }
            return n;
        }

        Node condition() throws SDKException {
            final Node first = and();
            if (!peek().is("OR")) {
                return first;
            }
            final List<Node> parts = new ArrayList<Node>();
            parts.add(first);
            while (peek().is("OR")) {
                next();
                parts.add(and());
            }
            return new Node() {
                public boolean eval(Context ctx, IProperties obj) {
                    for (Node p : parts) {
                        if (p.eval(ctx, obj)) {
                            return true;
                        }
                    }
                    return false;
                }
            };
        }

        Node and() throws SDKException {
            final Node first = not();
            if (!peek().is("AND")) {
                return first;
            }
            final List<Node> parts = new ArrayList<Node>();
            parts.add(first);
            while (peek().is("AND")) {
                next();
                parts.add(not());
            }
            return new Node() {
                public boolean eval(Context ctx, IProperties obj) {
                    for (Node p : parts) {
                        if (!p.eval(ctx, obj)) {
                            return false;
                        }
                    }
                    return true;
                }
            };
        }

        Node not() throws SDKException {
            if (peek().is("NOT")) {
                next();
                final Node inner = not();
                return new Node() {
                    public boolean eval(Context ctx, IProperties obj) {
                        return !inner.eval(ctx, obj);
                    }
                };
            }
            return primary();
        }

        Node primary() throws SDKException {
            Tok t = peek();
            if (t.is("(")) {
                next();
                Node n = condition();
                expect(")");
                return n;
            }
            if (t.type != IDENT) {
                throw error("expected a condition");
            }
            if (peek(1).is("(")) {
                String f = t.text.toUpperCase(Locale.ENGLISH);
                if (f.equals("ISALLOWED")) {
                    next();
                    next();
                    final int user = signedNumber();
                    expect(",");
                    final int right = signedNumber();
                    expect(")");
                    return new Node() {
                        public boolean eval(Context ctx, IProperties obj) {
                            return ctx.isAllowed(user, intValue(obj, "SI_ID"), right);
                        }
                    };
                }
                if (f.equals("CHILDREN") || f.equals("PARENTS") || f.equals("DESCENDANTS") || f.equals("DESCENDENTS")
                    || f.equals("ANCESTORS")) {
                    next();
                    next();
                    Tok a = next();
                    if (a.type != STR) {
                        pos--;
                        throw error("expected a quoted relation clause");
                    }
                    expect(",");
                    Tok b = next();
                    if (b.type != STR) {
                        pos--;
                        throw error("expected a quoted clause");
                    }
                    expect(")");
                    return relation(f, new Parser(a.text).whole(), new Parser(b.text).whole());
                }
            }
            next();
            return comparison(t.text);
        }

        int signedNumber() throws SDKException {
            if (peek().is("-")) {
                next();
                return -number();
            }
            return number();
        }

        Object literal() throws SDKException {
            Tok t = peek();
            if (t.type == STR) {
                next();
                return t.text;
            }
            if (t.type == NUM || t.is("-")) {
                return Long.valueOf(signedNumber());
            }
            throw error("expected a value");
        }

        Node comparison(final String property) throws SDKException {
            Tok op = next();
            if (op.is("IS")) {
                boolean negate = false;
                if (peek().is("NOT")) {
                    next();
                    negate = true;
                }
                expect("NULL");
                final boolean wantNull = !negate;
                return new Node() {
                    public boolean eval(Context ctx, IProperties obj) {
                        return (value(obj, property) == null) == wantNull;
                    }
                };
            }
            boolean negate = false;
            if (op.is("NOT")) {
                negate = true;
                op = next();
            }
            if (op.is("LIKE")) {
                final Pattern p = likePattern(String.valueOf(literal()));
                final boolean neg = negate;
                return new Node() {
                    public boolean eval(Context ctx, IProperties obj) {
                        Object v = value(obj, property);
                        if (v == null || v instanceof IProperties) {
                            return false;
                        }
                        return p.matcher(asText(v)).matches() != neg;
                    }
                };
            }
            if (op.is("IN")) {
                expect("(");
                final List<Object> values = new ArrayList<Object>();
                if (!peek().is(")")) {
                    values.add(literal());
                    while (peek().is(",")) {
                        next();
                        values.add(literal());
                    }
                }
                expect(")");
                final boolean neg = negate;
                return new Node() {
                    public boolean eval(Context ctx, IProperties obj) {
                        Object v = value(obj, property);
                        if (v == null) {
                            return false;
                        }
                        for (Object l : values) {
                            Integer c = compare(v, l);
                            if (c != null && c.intValue() == 0) {
                                return !neg;
                            }
                        }
                        return neg;
                    }
                };
            }
            if (op.is("BETWEEN")) {
                final Object low = literal();
                expect("AND");
                final Object high = literal();
                final boolean neg = negate;
                return new Node() {
                    public boolean eval(Context ctx, IProperties obj) {
                        Object v = value(obj, property);
                        Integer a = compare(v, low);
                        Integer b = compare(v, high);
                        if (a == null || b == null) {
                            return false;
                        }
                        return (a.intValue() >= 0 && b.intValue() <= 0) != neg;
                    }
                };
            }
            if (negate) {
                throw error("NOT must be followed by LIKE or IN");
            }
            final String sym = op.text;
            if (!(sym.equals("=") || sym.equals("!=") || sym.equals("<>") || sym.equals("<") || sym.equals("<=")
                || sym.equals(">") || sym.equals(">="))) {
                pos--;
                throw error("expected an operator");
            }
            final Object lit = literal();
            return new Node() {
                public boolean eval(Context ctx, IProperties obj) {
                    Integer c = compare(value(obj, property), lit);
                    if (c == null) {
                        return false;
                    }
                    int r = c.intValue();
                    if (sym.equals("=")) {
                        return r == 0;
                    }
                    if (sym.equals("!=") || sym.equals("<>")) {
                        return r != 0;
                    }
                    if (sym.equals("<")) {
                        return r < 0;
                    }
                    if (sym.equals("<=")) {
                        return r <= 0;
                    }
                    if (sym.equals(">")) {
                        return r > 0;
                    }
                    return r >= 0;
                }
            };
        }

        Node relation(final String function, final Node relationClause, final Node anchorClause) {
            return new Node() {
                public boolean eval(Context ctx, IProperties obj) {
                    Set<Integer> ids = ctx.cache().get(this);
                    if (ids == null) {
                        ids = relate(ctx, function, relationClause, anchorClause);
                        ctx.cache().put(this, ids);
                    }
                    return ids.contains(Integer.valueOf(intValue(obj, "SI_ID")));
                }
            };
        }
    }

    private static Set<Integer> relate(Context ctx, String function, Node relationClause, Node anchorClause) {
        Set<Integer> anchors = new HashSet<Integer>();
        for (Map.Entry<Integer, IProperties> e : ctx.all().entrySet()) {
            if (anchorClause.eval(ctx, e.getValue())) {
                anchors.add(e.getKey());
            }
        }
        boolean up = function.equals("PARENTS") || function.equals("ANCESTORS");
        boolean transitive = function.equals("DESCENDANTS") || function.equals("DESCENDENTS") || function.equals("ANCESTORS");
        Set<Integer> result = new HashSet<Integer>();
        for (IProperties rel : ctx.relations()) {
            if (!relationClause.eval(ctx, rel)) {
                continue;
            }
            Set<Integer> frontier = anchors;
            while (!frontier.isEmpty()) {
                Set<Integer> found = ctx.step(rel, frontier, up);
                Set<Integer> fresh = new HashSet<Integer>();
                for (Integer id : found) {
                    if (result.add(id)) {
                        fresh.add(id);
                    }
                }
                frontier = transitive ? fresh : new HashSet<Integer>();
            }
        }
        return result;
    }

    // ---------------------------------------------------------------- values

    static Object value(IProperties obj, String property) {
        IProperty p = obj.getProperty(property);
        return p == null ? null : p.getValue();
    }

    static int intValue(IProperties obj, String property) {
        Object v = value(obj, property);
        return v instanceof Integer ? ((Integer) v).intValue() : 0;
    }

    private static String asText(Object v) {
        if (v instanceof Boolean) {
            return ((Boolean) v).booleanValue() ? "1" : "0";
        }
        if (v instanceof Date) {
            return String.valueOf(((Date) v).getTime() / 1000L);
        }
        return String.valueOf(v);
    }

    private static Long asNumber(Object v) {
        if (v instanceof Integer) {
            return Long.valueOf(((Integer) v).longValue());
        }
        if (v instanceof Long) {
            return (Long) v;
        }
        if (v instanceof Boolean) {
            return Long.valueOf(((Boolean) v).booleanValue() ? 1L : 0L);
        }
        if (v instanceof Date) {
            return Long.valueOf(((Date) v).getTime() / 1000L);
        }
        if (v instanceof String) {
            String s = ((String) v).trim();
            if (s.equalsIgnoreCase("true")) {
                return Long.valueOf(1L);
            }
            if (s.equalsIgnoreCase("false")) {
                return Long.valueOf(0L);
            }
            try {
                return Long.valueOf(Long.parseLong(s));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Compares a property value with a query literal: numbers, booleans (1/0) and dates (epoch
     * seconds) numerically, strings without regard to letter case. Null when they cannot be
     * compared (absent value, bag).
     */
    static Integer compare(Object v, Object literal) {
        if (v == null || v instanceof IProperties) {
            return null;
        }
        if (v instanceof String) {
            return Integer.valueOf(Integer.signum(((String) v).compareToIgnoreCase(String.valueOf(literal))));
        }
        Long a = asNumber(v);
        Long b = asNumber(literal);
        if (a == null || b == null) {
            return null;
        }
        return Integer.valueOf(a.compareTo(b));
    }

    /** Orders property values for ORDER BY; absent values come first. */
    static int order(Object a, Object b) {
        if (a == null || a instanceof IProperties) {
            return b == null || b instanceof IProperties ? 0 : -1;
        }
        if (b == null || b instanceof IProperties) {
            return 1;
        }
        if (a instanceof String || b instanceof String) {
            return asText(a).compareToIgnoreCase(asText(b));
        }
        return asNumber(a).compareTo(asNumber(b));
    }

    private static Pattern likePattern(String like) {
        StringBuilder b = new StringBuilder();
        for (char c : like.toCharArray()) {
            if (c == '%') {
                b.append(".*");
            } else if (c == '_') {
                b.append('.');
            } else {
                b.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return Pattern.compile(b.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    }

    static Parsed parse(String query) throws SDKException {
        return new Parser(query).query();
    }

    static Map<Object, Set<Integer>> newCache() {
        return new IdentityHashMap<Object, Set<Integer>>();
    }
}
