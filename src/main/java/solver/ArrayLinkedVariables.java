/*
 * Stores one solver row's nonzero coefficients as a singly linked list threaded through three
 * parallel arrays: variable id, coefficient and index of the next slot. Inserts keep the list in
 * ascending variable id. Removed slots are marked with id -1 and are reused by findFreeSlot, which
 * doubles the arrays when no free slot is left. Each insert or removal also updates the variable's
 * usageInRowCount and its row membership. Ids are mapped back to variables through the ConfigFile
 * array held in the cache's isContentSafe field.
 */
package solver;

import java.util.Arrays;

import util.LogUtil;
import util.StringBuilders;
/**
 * Coefficients of a row, kept as a linked list (sorted by variable id) over parallel arrays.
 */
public final class ArrayLinkedVariables implements ArrayRow.Variables {
    /**
     * Its isContentSafe field holds the ConfigFile array, indexed by variable id, used to turn
     * stored ids back into variables.
     */
    public final SummaryErrorInfo cache;
    /**
     * -1 means the list is empty; otherwise it is the array slot of the entry with the smallest
     * id.
     */
    public int head = -1;
    public int[] nextIndices;
    /**
     * Count of live entries; every walk also stops after size steps, so a stale link cannot loop
     * forever.
     */
    public int size = 0;
    /**
     * Cursor for slot allocation: findFreeSlot normally hands out tail + 1, and when full, tail
     * may point at a slot freed by remove.
     */
    public int tail = -1;
    public float[] values;
    public int[] variableIds;
    /**
     * Set once tail would pass the array end, switching findFreeSlot to reuse or scanning.
     */
    public boolean full = false;
    /**
     * Starts at 8 and doubles on each growth; the arrays are copied to this length.
     */
    public int capacity = 8;
    public final ArrayRow row;

    public ArrayLinkedVariables(ArrayRow arrayRow, SummaryErrorInfo summaryErrorInfo) {
        this.variableIds = new int[capacity];
        this.nextIndices = new int[capacity];
        this.values = new float[capacity];
        this.row = arrayRow;
        this.cache = summaryErrorInfo;
    }

    /**
     * Substitutes arrowRow's definition into this row: takes this row's coefficient c of
     * arrowRow.variable, drops that term, then adds c times each of arrowRow's terms. Returns c so
     * the caller can fold c × arrowRow.constant into its own constant. Example: with 2·x here and
     * arrowRow defining x with 3·y, this row loses x and gains 6·y; add merges terms that already
     * exist.
     */
    @Override // solver.ArrayRow.Variables
    public final float updateFromRow(ArrayRow arrowRow, boolean updateRows) {
        float variableValue = get(arrowRow.variable);
        remove(arrowRow.variable, updateRows);
        ArrayRow.Variables variables = arrowRow.variablesImpl;
        int variablesSize = variables.size();
        for (int index = 0; index < variablesSize; index++) {
            ConfigFile v = variables.getVariable(index);
            add(v, variables.get(v) * variableValue, updateRows);
        }
        return variableValue;
    }

    @Override
    public final String toString() {
        String str = "";
        int current = this.head;
        int count = 0;
        while (current != -1 && count < this.size) {
            StringBuilder valueBuilder = StringBuilders.newBuilder(LogUtil.concat(str, " -> "));
            valueBuilder.append(this.values[current]);
            valueBuilder.append(" : ");
            StringBuilder sb = StringBuilders.newBuilder(valueBuilder.toString());
            sb.append(((ConfigFile[]) this.cache.isContentSafe)[this.variableIds[current]]);
            str = sb.toString();
            current = this.nextIndices[current];
            count++;
        }
        return str;
    }

    /**
     * Detaches every listed variable from this row, then resets the list to empty; the arrays keep
     * their old contents and their capacity.
     */
    @Override // solver.ArrayRow.Variables
    public final void clear() {
        int current = this.head;
        int count = 0;
        while (current != -1 && count < this.size) {
            ConfigFile v = ((ConfigFile[]) this.cache.isContentSafe)[this.variableIds[current]];
            if (v != null) {
                v.removeFromRow(this.row);
            }
            current = this.nextIndices[current];
            count++;
        }
        this.head = -1;
        this.tail = -1;
        this.full = false;
        this.size = 0;
    }

    /**
     * Walks in list order; an empty list returns false at once.
     */
    @Override // solver.ArrayRow.Variables
    public final boolean hasVariable(ConfigFile v) {
        int current = this.head;
        if (current == -1) {
            return false;
        }
        int count = 0;
        while (current != -1 && count < this.size) {
            if (this.variableIds[current] == v.id) {
                return true;
            }
            current = this.nextIndices[current];
            count++;
        }
        return false;
    }

    /**
     * Negates every coefficient in place, so the row's terms change sign.
     */
    @Override // solver.ArrayRow.Variables
    public final void invert() {
        int current = this.head;
        int count = 0;
        while (current != -1 && count < this.size) {
            float[] arr = this.values;
            arr[current] = arr[current] * -1.0f;
            current = this.nextIndices[current];
            count++;
        }
    }

    /**
     * Divides every coefficient in place; a zero divisor gives infinite or NaN coefficients.
     */
    @Override // solver.ArrayRow.Variables
    public final void divideAll(float divisor) {
        int current = this.head;
        int count = 0;
        while (current != -1 && count < this.size) {
            float[] arr = this.values;
            arr[current] = arr[current] / divisor;
            current = this.nextIndices[current];
            count++;
        }
    }

    /**
     * Linear walk that returns 0 for a variable not in the row; an exact zero is never stored,
     * because put removes on 0 and add removes sums that snap to 0.
     */
    @Override // solver.ArrayRow.Variables
    public final float get(ConfigFile v) {
        int current = this.head;
        int count = 0;
        while (current != -1 && count < this.size) {
            if (this.variableIds[current] == v.id) {
                return this.values[current];
            }
            current = this.nextIndices[current];
            count++;
        }
        return 0.0f;
    }

    @Override // solver.ArrayRow.Variables
    public final int size() {
        return this.size;
    }

    /**
     * position counts in list order (ascending id), not by array slot; each call walks from head,
     * so a loop over all positions costs quadratic time.
     */
    @Override // solver.ArrayRow.Variables
    public final float getValueAt(int position) {
        int current = this.head;
        int count = 0;
        while (current != -1 && count < this.size) {
            if (count == position) {
                return this.values[current];
            }
            current = this.nextIndices[current];
            count++;
        }
        return 0.0f;
    }

    /**
     * Same position rule as getValueAt; returns null when position is at or past size.
     */
    @Override // solver.ArrayRow.Variables
    public final ConfigFile getVariable(int position) {
        int current = this.head;
        int count = 0;
        while (current != -1 && count < this.size) {
            if (count == position) {
                return ((ConfigFile[]) this.cache.isContentSafe)[this.variableIds[current]];
            }
            current = this.nextIndices[current];
            count++;
        }
        return null;
    }

    /**
     * Unlinks v and returns its coefficient, or 0 if v is absent. When v is found, usageInRowCount
     * drops, but row membership is removed only when removeFromRow is true.
     */
    @Override // solver.ArrayRow.Variables
    public final float remove(ConfigFile v, boolean removeFromRow) {
        int current = this.head;
        if (current == -1) {
            return 0.0f;
        }
        int count = 0;
        int previous = -1;
        while (current != -1 && count < this.size) {
            if (this.variableIds[current] == v.id) {
                if (current == this.head) {
                    this.head = this.nextIndices[current];
                } else {
                    this.nextIndices[previous] = this.nextIndices[current];
                }
                if (removeFromRow) {
                    v.removeFromRow(this.row);
                }
                v.usageInRowCount--;
                this.size--;
                // -1 marks the slot free; the coefficient stays in values and is the value
                // returned.
                this.variableIds[current] = -1;
                if (this.full) {
                    // When full, pointing tail at the freed slot lets findFreeSlot take it without
                    // a scan.
                    this.tail = current;
                }
                return this.values[current];
            }
            int next = this.nextIndices[current];
            count++;
            previous = current;
            current = next;
        }
        return 0.0f;
    }

    /**
     * Adds value to v's coefficient, treating magnitudes below 0.001 as zero. Example: an existing
     * 0.5 plus -0.4995 gives 0.0005, which snaps to 0, so the entry is unlinked. A new variable is
     * linked after the last entry with a smaller id, keeping ascending order.
     */
    @Override // solver.ArrayRow.Variables
    public final void add(ConfigFile v, float value, boolean removeFromRow) {
        // A near-zero increment changes nothing and never creates an entry.
        if (value > -0.001f && value < 0.001f) {
            return;
        }
        int current = this.head;
        // With head at -1 no slot is live, so slot 0 can be used directly.
        if (current == -1) {
            this.head = 0;
            this.values[0] = value;
            this.variableIds[0] = v.id;
            this.nextIndices[0] = -1;
            v.usageInRowCount++;
            v.addToRow(this.row);
            this.size++;
            if (!this.full) {
                int newTail = ++this.tail;
                if (newTail >= this.variableIds.length) {
                    this.full = true;
                    this.tail = this.variableIds.length - 1;
                }
            }
            return;
        }
        int count = 0;
        int previous = -1;
        while (current != -1 && count < this.size) {
            int currentId = this.variableIds[current];
            if (currentId == v.id) {
                float sum = this.values[current] + value;
                if (sum > -0.001f && sum < 0.001f) {
                    sum = 0.0f;
                }
                this.values[current] = sum;
                if (sum == 0.0f) {
                    if (current == this.head) {
                        this.head = this.nextIndices[current];
                    } else {
                        this.nextIndices[previous] = this.nextIndices[current];
                    }
                    if (removeFromRow) {
                        v.removeFromRow(this.row);
                    }
                    if (this.full) {
                        this.tail = current;
                    }
                    v.usageInRowCount--;
                    this.size--;
                }
                return;
            }
            // Because the list is ascending, previous ends as the last entry with a smaller id,
            // which is the insertion point.
            if (this.variableIds[current] < v.id) {
                previous = current;
            }
            current = this.nextIndices[current];
            count++;
        }
        // Reached only when v is not yet in the row.
        int slot = findFreeSlot();
        this.variableIds[slot] = v.id;
        this.values[slot] = value;
        if (previous != -1) {
            int[] next = this.nextIndices;
            next[slot] = next[previous];
            next[previous] = slot;
        } else {
            this.nextIndices[slot] = this.head;
            this.head = slot;
        }
        v.usageInRowCount++;
        v.addToRow(this.row);
        this.size++;
        if (!this.full) {
            this.tail++;
        }
        // Example at capacity 8: after eight inserts and one removal, the next insert reuses the
        // freed slot found by the scan, tail rises to 8, so full is set and tail is clamped to 7.
        if (this.tail >= this.variableIds.length) {
            this.full = true;
            this.tail = this.variableIds.length - 1;
        }
    }

    /**
     * Sets v's coefficient to exactly value, overwriting rather than summing. Unlike add, small
     * nonzero values such as 0.0005 are kept. Insertion order and slot handling match add.
     */
    @Override // solver.ArrayRow.Variables
    public final void put(ConfigFile v, float value) {
        // Zero removes v and also detaches it from the row.
        if (value == 0.0f) {
            remove(v, true);
            return;
        }
        int current = this.head;
        if (current == -1) {
            this.head = 0;
            this.values[0] = value;
            this.variableIds[0] = v.id;
            this.nextIndices[0] = -1;
            v.usageInRowCount++;
            v.addToRow(this.row);
            this.size++;
            if (!this.full) {
                int newTail = ++this.tail;
                if (newTail >= this.variableIds.length) {
                    this.full = true;
                    this.tail = this.variableIds.length - 1;
                }
            }
            return;
        }
        int count = 0;
        int previous = -1;
        while (current != -1 && count < this.size) {
            int currentId = this.variableIds[current];
            if (currentId == v.id) {
                this.values[current] = value;
                return;
            }
            if (this.variableIds[current] < v.id) {
                previous = current;
            }
            current = this.nextIndices[current];
            count++;
        }
        int slot = findFreeSlot();
        this.variableIds[slot] = v.id;
        this.values[slot] = value;
        if (previous != -1) {
            int[] next = this.nextIndices;
            next[slot] = next[previous];
            next[previous] = slot;
        } else {
            this.nextIndices[slot] = this.head;
            this.head = slot;
        }
        v.usageInRowCount++;
        v.addToRow(this.row);
        int newSize = ++this.size;
        if (!this.full) {
            this.tail++;
        }
        // Also marks full as soon as every slot holds a live entry.
        if (newSize >= this.variableIds.length) {
            this.full = true;
        }
        if (this.tail >= this.variableIds.length) {
            this.full = true;
            this.tail = this.variableIds.length - 1;
        }
    }

    // Picks the slot for a new entry, doubling the arrays when no free one is left.
    private int findFreeSlot() {
        // Normal case: the slot just past the cursor.
        int slot = this.tail + 1;
        if (this.full) {
            // When full, tail is either a slot freed by remove (id -1) or a live entry; in the
            // second case the array length is used to force a scan or growth.
            if (this.variableIds[this.tail] != -1) {
                slot = this.variableIds.length;
            } else {
                slot = this.tail;
            }
        }
        // Past the end but with fewer live entries than slots: take the first slot with id -1,
        // scanning from 0.
        if (slot >= this.variableIds.length && this.size < this.variableIds.length) {
            int index = 0;
            while (true) {
                if (index >= this.variableIds.length) {
                    break;
                } else if (this.variableIds[index] == -1) {
                    slot = index;
                    break;
                } else {
                    index++;
                }
            }
        }
        // No free slot: double every array with copyOf, which keeps existing links, and return the
        // old length; tail is set just before it so the caller's increment lands on it. Example:
        // capacity 8 becomes 16 and slot 8 is returned.
        if (slot >= this.variableIds.length) {
            slot = this.variableIds.length;
            this.capacity *= 2;
            this.full = false;
            this.tail = slot - 1;
            this.values = Arrays.copyOf(this.values, this.capacity);
            this.variableIds = Arrays.copyOf(this.variableIds, this.capacity);
            this.nextIndices = Arrays.copyOf(this.nextIndices, this.capacity);
        }
        return slot;
    }
}
