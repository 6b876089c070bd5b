/*
 * Per-body simulation state: the origin reference, target, velocity, anchors, list neighbours, two
 * message boxes and a history of size 11. The constructor fills this state from a BodyDef.
 * setTarget later redirects the body by copying into the same target vector, so any code holding
 * that vector sees the change.
 */
package app.physics;

import java.util.Objects;

import geometry.Vector2;
import app.logan.History;
import shapes.Shape;
import solver.SummaryErrorInfo;

/**
 * 物理模拟属性，描述了当前的物理状态
 */
public final class PhysicsBody {
    public float radius;
    public PhysicsBody prev;
    public PhysicsBody next;
    public float width;
    public float height;
    public final Vector2 anchorA;
    public final Vector2 anchorB;
    /**
     * The direction in which this body is moving
     */
    public final Vector2 target;
    public final Vector2 velocity;

    public final History history;
    public final Vector2 origin;
    public Shape shapeA;
    public Shape shapeB;
    public boolean active;
    public SummaryErrorInfo inbox;
    public SummaryErrorInfo outbox;
    public float maxSpeed;
    public float maxForce;

    /**
     * set as target , and moving to
     *
     * @param target moving target
     */
    public final void setTarget(Vector2 target) {
        // Copies the coordinates rather than replacing the vector, so the final target object
        // keeps its identity.
        Vector2 current = this.target;
        Objects.requireNonNull(current);
        current.x = target.x;
        current.y = target.y;
    }

    public PhysicsBody(Vector2 position, BodyDef def) {

        this.history = new History(11);
        this.velocity = new Vector2(0, 0);
        this.target = new Vector2(0, 0);


        this.anchorA = new Vector2(0, 0);
        this.anchorB = new Vector2(0, 0);

        this.prev = null;
        this.next = null;
        this.width = 0;
        this.height = 0;

        // Stores the caller's vector itself, so later changes to that position show up in origin.
        this.origin = position;

        this.shapeA = def.shape;
        this.shapeB = def.body;

        this.active = false;
        this.inbox = new SummaryErrorInfo(2);
        this.outbox = new SummaryErrorInfo(2);

        // negative limits leave the anchor and limits unset
        if (def.maxSpeed < 0.0F
                || def.friction < 0.0F) {
            return;
        }
        // Anchor A is the target measured from the body shape's centre. For example, position (3,
        // 4) with centre (1, 1) gives (2, 2). def.body must be non-null at this point.
        this.target.set(def.position);
        this.anchorA.set(target);
        this.anchorA.subtract(shapeB.center);

        this.maxSpeed = def.maxSpeed;
        // maxForce takes the definition's friction value.
        this.maxForce = def.friction;
    }

}
