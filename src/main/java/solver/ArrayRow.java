/*
 * Row of a linear system read as variable = constant + Σ coefficient·term, where variable is the
 * row's basic variable (null until chosen, printed as 0) and the coefficients live in a Variables
 * implementation. Builder methods fill coefficients with put and return this for chaining.
 * initFromVariable then solves the row for a chosen variable. updateFromRow and removeVariable
 * substitute other rows or fixed values, setting done and the system's hasDoneRow once a row with
 * a basic variable has no terms left. The no-argument constructor leaves variablesImpl null, so it
 * must be assigned before any of these methods are used.
 */
package solver;

import java.util.ArrayList;

import util.LogUtil;
import util.StringBuilders;
public class ArrayRow implements LinearSystem.Row {
    public float constant;
    /**
     * True once the basic variable equals the constant alone.
     */
    public boolean done;
    public ConfigFile variable;
    public Variables variablesImpl;
    public ArrayList<ConfigFile> variables;

    /**
     * Coefficient storage for a row; the solver-backed constructor installs ArrayLinkedVariables.
     */
    public interface Variables {
        void add(ConfigFile v, float value, boolean removeFromRow);

        void clear();

        void divideAll(float divisor);

        float get(ConfigFile v);

        float getValueAt(int position);

        ConfigFile getVariable(int position);

        boolean hasVariable(ConfigFile v);

        void invert();

        void put(ConfigFile v, float value);

        float remove(ConfigFile v, boolean removeFromRow);

        int size();

        float updateFromRow(ArrayRow arrayRow, boolean updateRows);
    }

    /**
     * Delegates with no single variable excluded.
     */
    @Override
    public ConfigFile getPivotCandidate(boolean[] excluded) {
        return getPivotCandidate(excluded, null);
    }

    // Returns the slack or error variable with the most negative coefficient.
    public final ConfigFile getPivotCandidate(boolean[] excluded, ConfigFile exclude) {
        int count = this.variablesImpl.size();
        ConfigFile candidate = null;
        float minValue = 0.0f;
        for (int index = 0; index < count; index++) {
            float valueAt = this.variablesImpl.getValueAt(index);
            // Only negative coefficients qualify, and minValue starts at 0, so a row without any
            // returns null; excluded is indexed by variable id, and on a tie the earlier entry in
            // list order wins.
            if (valueAt < 0.0f) {
                ConfigFile current = this.variablesImpl.getVariable(index);
                if ((excluded == null || !excluded[current.id]) && current != exclude) {
                    ConfigFile.Type type = current.type;
                    if ((type == ConfigFile.Type.SLACK || type == ConfigFile.Type.ERROR) && valueAt < minValue) {
                        minValue = valueAt;
                        candidate = current;
                    }
                }
            }
        }
        return candidate;
    }

    public ArrayRow(SummaryErrorInfo summaryErrorInfo) {
        this.variable = null;
        this.constant = 0.0f;
        this.variables = new ArrayList<>();
        this.done = false;
        this.variablesImpl = new ArrayLinkedVariables(this, summaryErrorInfo);
    }

    public ArrayRow() {
        this.variable = null;
        this.constant = 0.0f;
        this.variables = new ArrayList<>();
        this.done = false;
    }

    /**
     * Encodes 0 = -value + 0.5·v3 + 0.5·v4 - 0.5·v - 0.5·v2, so the midpoint of v3 and v4 minus
     * the midpoint of v and v2 equals value.
     */
    public final ArrayRow createRowEquals(ConfigFile v, ConfigFile v2, ConfigFile v3, ConfigFile v4, float value) {
        this.variablesImpl.put(v3, 0.5f);
        this.variablesImpl.put(v4, 0.5f);
        this.variablesImpl.put(v, -0.5f);
        this.variablesImpl.put(v2, -0.5f);
        this.constant = -value;
        return this;
    }

    /**
     * Both branches encode v = v2 + v3 + margin: a negative margin flips every sign so the stored
     * constant stays nonnegative. Example: margin -4 stores constant 4 with terms v - v2 - v3. A
     * margin of 0 leaves the constant unchanged.
     */
    public final ArrayRow createRowGreaterThan(ConfigFile v, ConfigFile v2, ConfigFile v3, int margin) {
        boolean inverted = false;
        if (margin != 0) {
            if (margin < 0) {
                margin *= -1;
                inverted = true;
            }
            this.constant = (float) margin;
        }
        if (!inverted) {
            this.variablesImpl.put(v, -1.0f);
            this.variablesImpl.put(v2, 1.0f);
            this.variablesImpl.put(v3, 1.0f);
        } else {
            this.variablesImpl.put(v, 1.0f);
            this.variablesImpl.put(v2, -1.0f);
            this.variablesImpl.put(v3, -1.0f);
        }
        return this;
    }

    /**
     * Same pattern as createRowGreaterThan but with v3 subtracted: both branches encode v = v2 -
     * v3 + margin.
     */
    public final ArrayRow createRowLowerThan(ConfigFile v, ConfigFile v2, ConfigFile v3, int margin) {
        boolean inverted = false;
        if (margin != 0) {
            if (margin < 0) {
                margin *= -1;
                inverted = true;
            }
            this.constant = (float) margin;
        }
        if (!inverted) {
            this.variablesImpl.put(v, -1.0f);
            this.variablesImpl.put(v2, 1.0f);
            this.variablesImpl.put(v3, -1.0f);
        } else {
            this.variablesImpl.put(v, 1.0f);
            this.variablesImpl.put(v2, -1.0f);
            this.variablesImpl.put(v3, 1.0f);
        }
        return this;
    }

    /**
     * Substitutes arrayRow's definition into this row; the coefficient returned by the Variables
     * call scales arrayRow.constant into this constant. Example: v = 1 + 2·x with arrayRow x = 3 +
     * y becomes v = 7 + 2·y.
     */
    public void updateFromRow(LinearSystem system, ArrayRow arrayRow, boolean updateRows) {
        this.constant += this.variablesImpl.updateFromRow(arrayRow, updateRows) * arrayRow.constant;
        if (updateRows) {
            arrayRow.variable.removeFromRow(this);
        }
        if (this.variable != null && this.variablesImpl.size() == 0) {
            this.done = true;
            system.hasDoneRow = true;
        }
    }

    /**
     * Makes v the basic variable. Any previous basic variable goes back into the terms with
     * coefficient -1 and its definitionId is reset. Then v's coefficient c is removed and
     * everything is divided by -c. Example: 0 = 6 + 2·v - 4·y solved for v gives v = -3 + 2·y.
     */
    public final void initFromVariable(ConfigFile v) {
        ConfigFile previous = this.variable;
        if (previous != null) {
            this.variablesImpl.put(previous, -1.0f);
            this.variable.definitionId = -1;
            this.variable = null;
        }
        float remove = this.variablesImpl.remove(v, true) * -1.0f;
        this.variable = v;
        // Division is skipped when -c is already 1. v must be in the row: an absent v yields 0,
        // and dividing by it gives infinite or NaN coefficients.
        if (remove != 1.0f) {
            this.constant /= remove;
            this.variablesImpl.divideAll(remove);
        }
    }

    /**
     * Adds two error variables of the given strength with coefficients +1 and -1, so the row can
     * deviate in either direction by their difference.
     */
    public final ArrayRow addError(LinearSystem system, int strength) {
        this.variablesImpl.put(system.createErrorVariable(strength, "ep"), 1.0f);
        this.variablesImpl.put(system.createErrorVariable(strength, "em"), -1.0f);
        return this;
    }

    /**
     * Acts only on a variable with a final value: folds coefficient × computedValue into the
     * constant and drops the term. Example: 3·x with x fixed at 2 adds 6 to the constant.
     */
    public final void removeVariable(LinearSystem system, ConfigFile v, boolean removeFromRow) {
        if (v != null && v.isFinalValue) {
            float coefficient = this.variablesImpl.get(v);
            this.constant += v.computedValue * coefficient;
            this.variablesImpl.remove(v, removeFromRow);
            if (removeFromRow) {
                v.removeFromRow(this);
            }
            if (this.variablesImpl.size() == 0) {
                this.done = true;
                system.hasDoneRow = true;
            }
        }
    }

    /**
     * Puts -v + v2 + value·v3 - value·v4 and leaves the constant untouched.
     */
    public final ArrayRow addQuad(ConfigFile v, ConfigFile v2, ConfigFile v3, ConfigFile v4, float value) {
        this.variablesImpl.put(v, -1.0f);
        this.variablesImpl.put(v2, 1.0f);
        this.variablesImpl.put(v3, value);
        this.variablesImpl.put(v4, -value);
        return this;
    }

    public boolean isEmpty() {
        return this.variable == null && this.constant == 0.0f && this.variablesImpl.size() == 0;
    }

    /**
     * Prints variable = constant followed by the signed terms, omitting coefficients of 1. The
     * first term gets a bare leading minus, and 0.0 is written when nothing follows the equals
     * sign.
     */
    @Override
    public String toString() {
        boolean hasTerm;
        float value;
        String prefix = this.variable == null ? "0" : StringBuilders.newBuilder("").append(this.variable).toString();
        String result = LogUtil.concat(prefix, " = ");
        if (this.constant != 0.0f) {
            StringBuilder builder = StringBuilders.newBuilder(result);
            builder.append(this.constant);
            result = builder.toString();
            hasTerm = true;
        } else {
            hasTerm = false;
        }
        int size = this.variablesImpl.size();
        for (int index = 0; index < size; index++) {
            ConfigFile current = this.variablesImpl.getVariable(index);
            if (current != null && (value = this.variablesImpl.getValueAt(index)) != 0.0f) {
                String name = current.toString();
                if (!hasTerm) {
                    if (value < 0.0f) {
                        result = LogUtil.concat(result, "- ");
                        value *= -1.0f;
                    }
                } else if (value > 0.0f) {
                    result = LogUtil.concat(result, " + ");
                } else {
                    result = LogUtil.concat(result, " - ");
                    value *= -1.0f;
                }
                if (value == 1.0f) {
                    result = LogUtil.concat(result, name);
                } else {
                    result = result + value + " " + name;
                }
                hasTerm = true;
            }
        }
        return !hasTerm ? LogUtil.concat(result, "0.0") : result;
    }
}
