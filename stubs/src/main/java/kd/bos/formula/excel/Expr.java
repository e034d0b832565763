// Stands in for the host platform's class: a parsed formula, as a tree of literals, variables, operators and calls.
package kd.bos.formula.excel;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.entity.function.UDFunctionVisitor;

/**
 * The grammar: comparison (= &lt;&gt; &lt; &gt; &lt;= &gt;=) of concatenations (&amp;) of sums (+ -) of products (* /) of
 * signed primaries: numbers, "strings", TRUE / FALSE, variables (names with letters, digits, _ and .), calls
 * name(arg, ...) and parenthesised formulas.
 */
public class Expr {

    private static final String LITERAL = "literal";
    private static final String VARIABLE = "variable";
    private static final String UNARY = "unary";
    private static final String BINARY = "binary";
    private static final String CALL = "call";

    private final String kind;
    /** the literal value, the variable or function name, or the operator */
    private final Object value;
    private final List<Expr> args;

    private Expr(String kind, Object value, List<Expr> args) {
        this.kind = kind;
        this.value = value;
        this.args = args == null ? Collections.emptyList() : args;
    }

    /**
     * Tells the visitor the name of every function the formula calls, in the order they appear.
     */
    public void accept(UDFunctionVisitor visitor) {
        if (CALL.equals(kind)) {
            visitor.visitFunction((String) value);
        }
        for (Expr arg : args) {
            arg.accept(visitor);
        }
    }

    /**
     * Adds the names of the variables the formula reads, in the order they appear.
     */
    public void collectVariables(Set<String> names) {
        if (VARIABLE.equals(kind)) {
            names.add((String) value);
        }
        for (Expr arg : args) {
            arg.collectVariables(names);
        }
    }

    /**
     * The formula's value: variables from the map (a missing one is null), functions found by name among the
     * given ones (case-insensitive).
     */
    public Object evaluate(Map<String, Object> variables, Map<String, UDFunction> functions) {
        switch (kind) {
            case LITERAL:
                return value;
            case VARIABLE:
                return variables == null ? null : variables.get(value);
            case UNARY:
                return number(args.get(0).evaluate(variables, functions)).negate();
            case CALL:
                UDFunction function = functions == null ? null : functions.get(((String) value).toUpperCase());
                if (function == null) {
                    throw new IllegalArgumentException("Unknown function " + value);
                }
                Object[] values = new Object[args.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = args.get(i).evaluate(variables, functions);
                }
                return function.call(values);
            default:
                return binary((String) value, args.get(0).evaluate(variables, functions), args.get(1).evaluate(variables, functions));
        }
    }

    private static Object binary(String op, Object left, Object right) {
        switch (op) {
            case "+":
                return number(left).add(number(right));
            case "-":
                return number(left).subtract(number(right));
            case "*":
                return number(left).multiply(number(right));
            case "/":
                BigDecimal divisor = number(right);
                if (divisor.signum() == 0) {
                    throw new ArithmeticException("Division by zero");
                }
                return number(left).divide(divisor, MathContext.DECIMAL128);
            case "&":
                return text(left) + text(right);
            default:
                int compared = compare(left, right);
                switch (op) {
                    case "=": return compared == 0;
                    case "<>": return compared != 0;
                    case "<": return compared < 0;
                    case ">": return compared > 0;
                    case "<=": return compared <= 0;
                    default: return compared >= 0;
                }
        }
    }

    private static BigDecimal number(Object value) {
        if (value == null) {
            return BigDecimal.ZERO;
        }
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof Number) {
            return new BigDecimal(value.toString());
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        String text = value.toString().trim();
        if (text.isEmpty()) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(text);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Not a number: " + value);
        }
    }

    private static String text(Object value) {
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).stripTrailingZeros().toPlainString();
        }
        return value == null ? "" : value.toString();
    }

    private static int compare(Object left, Object right) {
        if ((left == null || left instanceof Number) && (right == null || right instanceof Number)) {
            return number(left).compareTo(number(right));
        }
        if (left instanceof Date && right instanceof Date) {
            return ((Date) left).compareTo((Date) right);
        }
        if (left instanceof Number || right instanceof Number) {
            return number(left).compareTo(number(right));
        }
        return text(left).compareToIgnoreCase(text(right));
    }

    /**
     * Parses a formula; a syntax error throws IllegalArgumentException.
     */
    public static Expr parse(String formula) {
        Parser parser = new Parser(formula);
        Expr expr = parser.comparison();
        parser.skipSpaces();
        if (parser.pos < parser.text.length()) {
            throw parser.error();
        }
        return expr;
    }

    private static final class Parser {
        private final String text;
        private int pos;

        Parser(String text) {
            this.text = text == null ? "" : text;
        }

        Expr comparison() {
            Expr left = concat();
            for (String op : new String[] {"<>", "<=", ">=", "=", "<", ">"}) {
                if (take(op)) {
                    return new Expr(BINARY, op, List.of(left, concat()));
                }
            }
            return left;
        }

        Expr concat() {
            Expr left = sum();
            while (take("&")) {
                left = new Expr(BINARY, "&", List.of(left, sum()));
            }
            return left;
        }

        Expr sum() {
            Expr left = product();
            while (true) {
                if (take("+")) {
                    left = new Expr(BINARY, "+", List.of(left, product()));
                } else if (take("-")) {
                    left = new Expr(BINARY, "-", List.of(left, product()));
                } else {
                    return left;
                }
            }
        }

        Expr product() {
            Expr left = signed();
            while (true) {
                if (take("*")) {
                    left = new Expr(BINARY, "*", List.of(left, signed()));
                } else if (take("/")) {
                    left = new Expr(BINARY, "/", List.of(left, signed()));
                } else {
                    return left;
                }
            }
        }

        Expr signed() {
            if (take("-")) {
                return new Expr(UNARY, "-", List.of(signed()));
            }
            if (take("+")) {
                return signed();
            }
            return primary();
        }

        Expr primary() {
            skipSpaces();
            if (pos >= text.length()) {
                throw error();
            }
            char c = text.charAt(pos);
            if (take("(")) {
                Expr inner = comparison();
                if (!take(")")) {
                    throw error();
                }
                return inner;
            }
            if (c == '"') {
                StringBuilder literal = new StringBuilder();
                pos++;
                while (true) {
                    if (pos >= text.length()) {
                        throw error();
                    }
                    char ch = text.charAt(pos++);
                    if (ch == '"') {
                        if (pos < text.length() && text.charAt(pos) == '"') {
                            literal.append('"');
                            pos++;
                            continue;
                        }
                        return new Expr(LITERAL, literal.toString(), null);
                    }
                    literal.append(ch);
                }
            }
            if (Character.isDigit(c) || c == '.') {
                int start = pos;
                while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
                    pos++;
                }
                try {
                    return new Expr(LITERAL, new BigDecimal(text.substring(start, pos)), null);
                } catch (NumberFormatException e) {
                    throw error();
                }
            }
            if (Character.isLetter(c) || c == '_') {
                int start = pos;
                while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_'
                        || text.charAt(pos) == '.')) {
                    pos++;
                }
                String name = text.substring(start, pos);
                if (take("(")) {
                    List<Expr> callArgs = new ArrayList<>();
                    if (!take(")")) {
                        do {
                            callArgs.add(comparison());
                        } while (take(","));
                        if (!take(")")) {
                            throw error();
                        }
                    }
                    return new Expr(CALL, name, callArgs);
                }
                if ("TRUE".equalsIgnoreCase(name) || "FALSE".equalsIgnoreCase(name)) {
                    return new Expr(LITERAL, Boolean.valueOf(name), null);
                }
                return new Expr(VARIABLE, name, null);
            }
            throw error();
        }

        boolean take(String token) {
            skipSpaces();
            if (text.startsWith(token, pos)) {
                pos += token.length();
                return true;
            }
            return false;
        }

        void skipSpaces() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
        }

        IllegalArgumentException error() {
            return new IllegalArgumentException("Syntax error at " + pos + " in formula: " + text);
        }
    }
}
