/*
 * Base for animations that move a target's properties through shapes and joints in a physics world
 * owned by a ConfigBundle handler. addBehavior registers property behaviors and resolves a shared
 * target state and a shape node, reusing ones already bound to the same target and property. start
 * applies the properties, syncs the node and joins the bundle's running list, stopping rivals on
 * the same node and scheduling frames. stop leaves the list and calls the end listener. Values are
 * converted between view units and world units by DimenUtil.ratio, and start needs handler to be
 * set.
 */
package anim.behavior;

import android.view.View;

import java.util.HashMap;
import java.util.Objects;

import app.device.CloudHelper;
import app.physics.BodyDef;
import app.physics.PhysicsBody;
import app.physics.shape.Shape;
import app.physics.shape.ShapeManager;
import util.StringBuilders;
import dimen.DimenUtil;
import geometry.Vector2;
import solver.SummaryErrorInfo;

public abstract class Behavior {
    public BodyDef animationLink;
    /**
     * Joint that is currently attached; detach destroys it, and isFinished measures the node's
     * distance to its target while it is set.
     */
    public PhysicsBody pendingNode;
    public Object target;
    /**
     * Per-target state that behaviors share; resolveTarget reuses another behavior's instance when
     * both point at the same target object.
     */
    public LogCallback targetState;
    public Shape node;
    /**
     * Created on the first add; a later callback with the same property name replaces the earlier
     * one.
     */
    public HashMap<String, LogPrinter> propertyBehaviors;
    /**
     * First callback added; it sets the node's property index and supplies getValue.
     */
    public LogPrinter mainBehavior;
    /**
     * Null by default, and while it is null resolveTarget does nothing.
     */
    public ConfigBundle handler;
    /**
     * Starts at 1.0 and drops to the smallest callback threshold; syncTarget divides world
     * positions by it.
     */
    public float valueThreshold;
    public boolean attached;
    public boolean started;

    public Behavior() {
        this.valueThreshold = 1.0F;
        this.attached = false;
        this.started = false;
        this.mainBehavior = null;
        this.handler = null;
        this.pendingNode = null;
    }

    /**
     * Registers each callback and resolves the target when the first one arrives. Example:
     * thresholds 0.5 then 0.01 leave valueThreshold at 0.01, while thresholds that are all above
     * 1.0 leave it at 1.0.
     */
    public final <T extends Behavior> T addBehavior(LogPrinter... callbacks) {
        for (LogPrinter callback : callbacks) {
            if (this.propertyBehaviors == null) {
                this.propertyBehaviors = new HashMap<>(1);
            }
            if (this.mainBehavior == null) {
                this.mainBehavior = callback;
                this.resolveTarget();
            }
            this.propertyBehaviors.put(callback.property, callback);
            float threshold = this.valueThreshold;
            float candidate = callback.threshold;
            // keep the smallest threshold of all added behaviors
            if (!(threshold < candidate)) {
                threshold = candidate;
            }
            this.valueThreshold = threshold;
        }
        return (T) this;
    }

    /**
     * Destroys the attached joint through the world and clears it; returns false and changes
     * nothing when no joint is attached.
     */
    public final boolean detach() {
        if (this.attached) {
            ShapeManager manager = this.handler.world;
            PhysicsBody body = this.pendingNode;
            manager.destroyJoint(body);
            this.pendingNode = null;
            this.attached = false;
            return true;
        } else {
            return false;
        }
    }

    public void cancelAll() {
        this.stop();
    }

    /**
     * Copies the resolved node into the link definition's body; resolveTarget calls this as its
     * last step.
     */
    public void setLinkTarget() {
        BodyDef link = this.animationLink;
        if (link != null) {
            link.body = node;
        }
    }

    @Override
    public final String toString() {
        return StringBuilders.newBuilder("Behavior{type=").append(this.getType()).append(", mValueThreshold=")
                .append(this.valueThreshold).append(", mTarget=").append(this.target).append(", mPropertyBody=")
                .append(this.node).append("}@").append(hashCode()).toString();
    }

    /**
     * Subtype code; for type 0, stop skips the tracker reset.
     */
    public abstract int getType();

    /**
     * Binds this behavior to a target state and a node only once: it returns at once without a
     * handler or when a node already exists, so repeated calls do nothing.
     */
    public final void resolveTarget() {
        ConfigBundle bundle = this.handler;
        if (bundle == null) {
            return;
        }

        if (this.node != null) {
            return;
        }

        Object target = this.target;
        androidx.collection.b_2<Behavior> behaviors = bundle.behaviors;
        androidx.collection.c_2 stateIterator = behaviors.new a_2();
        LogCallback state;
        // reuse the target state of another behavior bound to the same target
        while (true) {
            if (!stateIterator.hasNext()) {
                // With no match, a View gets a new state filled from its measured size, position
                // and scale. A LogCallback target serves as its own state, and any other target
                // gets an empty state of zero size.
                if (target instanceof View) {
                    View view = (View) target;
                    state = new LogCallback<>(target);
                    float width = view.getMeasuredWidth();
                    float height = view.getMeasuredHeight();
                    state.width = width;
                    state.height = height;
                    float x = view.getX();
                    float y = view.getY();
                    Vector2 position = state.position;
                    position.x = x;
                    position.y = y;
                    float scaleX = view.getScaleX();
                    float scaleY = view.getScaleY();
                    Vector2 scale = state.scale;
                    scale.x = scaleX;
                    scale.y = scaleY;
                } else if (target instanceof LogCallback) {
                    state = (LogCallback) target;
                } else {
                    state = new LogCallback<>(null);
                    state.width = 0.0F;
                    state.height = 0.0F;
                }
                break;
            }
            state = ((Behavior) stateIterator.next()).targetState;
            if (state == null) {
                continue;
            }
            Object stateTarget = state.target;
            // Matching compares object identity, and a null target never matches, so each behavior
            // with a null target gets a new state.
            if (stateTarget != null && target != null && stateTarget == target) {
                break;
            }
        }
        this.targetState = state;

        ConfigBundle owner = this.handler;
        LogPrinter main = this.mainBehavior;
        int propertyIndex;
        // The property index is 0 when a main behavior exists and 1 otherwise, so the name chosen
        // below is "custom" or "position".
        if (main != null) {
            Objects.requireNonNull(main);
            propertyIndex = 0;
        } else {
            propertyIndex = 1;
        }
        androidx.collection.b_2<Behavior> allBehaviors = owner.behaviors;
        androidx.collection.c_2 nodeIterator = allBehaviors.new a_2();
        Shape shape;
        // reuse the node of a behavior with the same state and property, else create one
        while (true) {
            if (!nodeIterator.hasNext()) {
                // A new node starts at the state position divided by the ratio: x 300 with ratio
                // 100 gives 3. Its size is scaled the same way, the start is written into the
                // world's shared vector, and the node begins at rest and marked linked.
                Vector2 start = owner.world.sharedVector;
                Vector2 position = state.position;
                float x = position.x;
                float ratio = DimenUtil.ratio;
                float y = position.y / ratio;
                start.x = x / ratio;
                start.y = y;
                shape = owner.createShape(start, 1, propertyIndex, state.width / ratio, state.height / ratio,
                        propertyIndex != 1 ? propertyIndex != 2 ? propertyIndex != 3 ? propertyIndex != 4 ? "custom" : "alpha" : "rotation" : "scale" : "position");
                shape.velocity.setZero();
                shape.linked = true;
                break;
            }
            Behavior other = (Behavior) nodeIterator.next();
            LogCallback otherState = other.targetState;
            if (otherState == null || otherState != state) {
                continue;
            }
            shape = other.node;
            if (shape != null && shape.propertyIndex == propertyIndex) {
                break;
            }
        }
        this.node = shape;
        this.setLinkTarget();
    }

    /**
     * Hook that start runs before any properties are applied; it does nothing by default.
     */
    public void prepare() {
    }

    /**
     * Returns true only when it actually stopped a started behavior. The tracker reset is skipped
     * for type 0. The return value tells start's rival loop to step back its index.
     */
    public boolean stop() {
        if (this.started) {
            if (this.getType() != 0) {
                this.targetState.tracker.reset();
            }

            ConfigBundle bundle = this.handler;
            bundle.runningBehaviors.remove(this);
            HashMap<Behavior, AnimatorListener> listeners = bundle.listeners;
            if (listeners != null) {
                AnimatorListener listener = listeners.get(this);
                if (listener != null) {
                    listener.onAnimationEnd(this);
                }
            }

            this.started = false;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Does nothing if already started. Without property behaviors the state's value is copied into
     * its position; otherwise each callback applies itself to the state. Then the node and the
     * value are synced and the bundle prepares this behavior.
     */
    public void start() {
        if (!this.started) {
            this.prepare();
            HashMap<String, LogPrinter> behaviors = this.propertyBehaviors;
            if (behaviors == null) {
                LogCallback state = this.targetState;
                PointValue value = state.value;
                float x = value.x;
                float y = value.y;
                Vector2 position = state.position;
                position.x = x;
                position.y = y;
            } else {
                for (LogPrinter behavior : behaviors.values()) {
                    if (behavior != null) {
                        behavior.apply(this.targetState);
                    }
                }
            }
            this.syncTarget();
            this.updateVelocity();
            this.handler.prepareBehavior(this);
            ConfigBundle bundle = this.handler;
            // Registration is skipped only when this behavior is already listed and the bundle is
            // running; started becomes true either way.
            if (!bundle.runningBehaviors.contains(this) || !bundle.running) {
                int index = 0;
                androidx.collection.b_2 running;
                // stop running behaviors that drive the same node of the same target
                while (true) {
                    running = bundle.runningBehaviors;
                    if (index >= running.c) {
                        break;
                    }
                    Behavior other = (Behavior) running.b[index];
                    if (other != null) {
                        Object otherTarget = other.target;
                        if (otherTarget != null) {
                            Object ownTarget = this.target;
                            if (ownTarget != null && otherTarget == ownTarget) {
                                Shape otherNode = other.node;
                                if (otherNode != null) {
                                    Shape ownNode = this.node;
                                    // Stopping a rival removes it from the list being walked, so
                                    // the index steps back and the same slot is checked again.
                                    if (ownNode != null && otherNode == ownNode && other.stop()) {
                                        index--;
                                    }
                                }
                            }
                        }
                    }
                    index++;
                }
                running.add(this);
                // The first behavior to run posts the frame callback, but only when the scheduler
                // has a listener and nothing is scheduled yet. It then marks the bundle running.
                if (!bundle.running) {
                    FrameScheduler scheduler = bundle.frameScheduler;
                    if (!scheduler.scheduled && scheduler.listener != null) {
                        scheduler.choreographer.postFrameCallback(scheduler.frameCallback);
                        scheduler.scheduled = true;
                    }
                    bundle.running = true;
                }
                HashMap<Behavior, AnimatorListener> listeners = bundle.listeners;
                if (listeners != null) {
                    AnimatorListener listener = listeners.get(this);
                    if (listener != null) {
                        listener.onAnimationStart(this);
                    }
                }
            }

            this.started = true;
        }
    }

    /**
     * Moves the node to the state position converted to world units, plus the node origin, divided
     * by valueThreshold. Example: x 200, ratio 100, origin 1 and threshold 0.5 give (2 + 1) / 0.5
     * = 6.
     */
    public void syncTarget() {
        LogCallback state = this.targetState;
        Vector2 destination = state.destination;
        Vector2 position = state.position;
        float x = position.x;
        float ratio = DimenUtil.ratio;
        Shape node = this.node;
        Vector2 origin = node.origin;
        float scaledX = x / ratio + origin.x;
        float threshold = this.valueThreshold;
        float scaledY = (position.y / ratio + origin.y) / threshold;
        destination.x = scaledX / threshold;
        destination.y = scaledY;
        this.copyValues(node, destination);
    }

    /**
     * Sets position and center to the value, then transforms the center by the shape's transform;
     * a null position or center throws.
     */
    public final void copyValues(Shape shape, Vector2 value) {
        Vector2 position = shape.position;
        Objects.requireNonNull(position);
        position.x = value.x;
        position.y = value.y;
        Vector2 center = shape.center;
        Objects.requireNonNull(center);
        center.x = value.x;
        center.y = value.y;
        center.transformBy(shape.transform);
    }

    /**
     * Acts only when there is a link definition: it stores the shape there and marks the shape
     * linked.
     */
    public void setActiveNode(Shape active) {
        BodyDef link = this.animationLink;
        if (link != null) {
            link.shape = active;
            active.linked = true;
        }
    }

    /**
     * Destroys each joint on the shape's edge list, unlinks the shape from the world's doubly
     * linked list, moves the head if needed and lowers the count. Returns false only for a null
     * shape; a world count of zero returns true and touches nothing. Needs a handler.
     */
    public final boolean removeNode(Shape shape) {
        ConfigBundle bundle = this.handler;
        Objects.requireNonNull(bundle);
        boolean removed;
        if (shape == null) {
            removed = false;
        } else {
            ShapeManager manager = bundle.world;
            if (manager.shapeCount > 0) {
                SummaryErrorInfo next;
                for (SummaryErrorInfo edge = shape.jointEdges; edge != null; edge = next) {
                    // next is read first so the walk can go on after this edge's joint is
                    // destroyed.
                    next = (SummaryErrorInfo) edge.isContentSafe;
                    PhysicsBody joint = (PhysicsBody) edge.summaryError;
                    if (joint != null) {
                        manager.destroyJoint(joint);
                    }
                    shape.jointEdges = next;
                }

                shape.jointEdges = null;
                Shape previous = shape.prev;
                if (previous != null) {
                    previous.next = shape.next;
                }

                Shape following = shape.next;
                if (following != null) {
                    following.prev = previous;
                }

                if (shape == manager.shapeList) {
                    manager.shapeList = following;
                }

                --manager.shapeCount;
            }

            removed = true;
        }

        return removed;
    }

    /**
     * With no shape it creates one that copies the node's position, body type, property index and
     * size under the given name; a given shape is only resized. Either way it takes the node's
     * velocity and is marked unlinked.
     */
    public final Shape obtainNode(String name, Shape shape) {
        if (shape == null) {
            Shape source = this.node;
            shape = this.handler.createShape(source.position, source.bodyType, source.propertyIndex, source.width,
                    source.height, name);
        } else {
            Shape source = this.node;
            shape.setSize(source.width, source.height);
        }
        shape.setVelocity(this.node.velocity);
        shape.linked = false;
        return shape;
    }

    /**
     * Aims the definition at the shape's center, builds the joint, pushes it onto the front of the
     * world's joint list and raises the count; returns null if either argument is null.
     */
    public final PhysicsBody createLink(BodyDef def, Shape shape) {
        if (def != null && shape != null) {
            def.target.set(shape.center);
            ShapeManager manager = this.handler.world;
            PhysicsBody link = new PhysicsBody(manager.sharedVector, def);
            link.prev = null;
            PhysicsBody head = manager.jointList;
            link.next = head;
            if (head != null) {
                head.prev = link;
            }
            manager.jointList = link;
            manager.jointCount++;
            // put the link at the front of both shapes' edge lists
            SummaryErrorInfo edgeA = link.edgeA;
            edgeA.summaryError = link;
            Shape bodyB = link.bodyB;
            edgeA.other = bodyB;
            edgeA.prev = null;
            Shape bodyA = link.bodyA;
            // Each edge points at the opposite body, so removeNode can find the joint from either
            // shape's jointEdges.
            SummaryErrorInfo firstA = bodyA.jointEdges;
            edgeA.isContentSafe = firstA;
            if (firstA != null) {
                firstA.prev = edgeA;
            }
            bodyA.jointEdges = edgeA;
            SummaryErrorInfo edgeB = link.edgeB;
            edgeB.summaryError = link;
            edgeB.other = bodyA;
            edgeB.prev = null;
            SummaryErrorInfo firstB = bodyB.jointEdges;
            edgeB.isContentSafe = firstB;
            if (firstB != null) {
                firstB.prev = edgeB;
            }
            bodyB.jointEdges = edgeB;
            return link;
        }
        return null;
    }

    /**
     * Writes the node's offset from its origin back to the state value in view units: position 6,
     * origin 1 and ratio 100 give 500. This undoes syncTarget only when valueThreshold is 1.
     */
    public void updateVelocity() {
        LogCallback state = this.targetState;
        Shape shape = this.node;
        Vector2 position = shape.position;
        Vector2 origin = shape.origin;
        float deltaX = position.x - origin.x;
        float ratio = DimenUtil.ratio;
        float velocityY = (position.y - origin.y) * ratio;
        PointValue value = state.value;
        value.x = deltaX * ratio;
        value.y = velocityY;
    }

    /**
     * With no main behavior it returns the state value's x, or null when the state or its value is
     * null; otherwise the main behavior reads the value from the state.
     */
    public final Object getValue() {
        if (this.mainBehavior == null) {
            LogCallback state = this.targetState;
            return (state != null ? state.value : null) != null ? (state != null ? state.value : null).x : null;
        } else {
            return this.mainBehavior.getValue(this.targetState);
        }
    }

    /**
     * Finished when both velocity components are near zero and, if a joint is pending, the summed
     * absolute x and y distance from the node to the joint target is also near zero.
     */
    public boolean isFinished() {
        boolean resting = this.isFiniteValue(this.node.velocity);
        if (resting) {
            Vector2 position = this.node.position;
            resting = this.pendingNode == null || DimenUtil.isNearZero(CloudHelper.absFloat(this.pendingNode.target.x - position.x) + CloudHelper.absFloat(this.pendingNode.target.y - position.y));
            if (resting) {
                return resting;
            }
        }

        return false;
    }

    /**
     * True only when both components are near zero; y is checked only if x passes.
     */
    public final boolean isFiniteValue(Vector2 value) {
        return !DimenUtil.isNearZero(CloudHelper.absFloat(value.x)) ? false : DimenUtil.isNearZero(CloudHelper.absFloat(value.y));
    }

}
