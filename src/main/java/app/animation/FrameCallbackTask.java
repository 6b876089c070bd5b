/*
 * Sends a Choreographer frame either to a plain Runnable or into one physics and animation step
 * driven by a FrameScheduler. For the scheduler, each frame clears per-frame flags and integrates
 * every enabled shape's velocity and position, with an optional boundary spring. It resolves the
 * shape's joint constraints, then advances each behavior in the bundle and notifies its listener.
 * The scheduler's scheduled flag and the bundle's running flag are shared state. The frame clears
 * scheduled on entry and posts itself again at the end while behaviors remain; otherwise it
 * cancels and marks the bundle not running.
 */
package app.animation;

import android.graphics.RectF;
import android.view.Choreographer;

import anim.behavior.AnimatorUpdateListener;
import anim.behavior.Behavior;
import anim.behavior.ConfigBundle;
import anim.behavior.FrameScheduler;
import app.logan.History;
import app.physics.PhysicsBody;
import geometry.Vector2;
import shape.Shape;
import shape.ShapeGraph;
import solver.SummaryErrorInfo;
import util.DimenUtil;

import java.util.HashMap;

public final class FrameCallbackTask implements Choreographer.FrameCallback {
    /**
     * 枚举值：
     *      0: Runnable.run()
     *      其它: FrameScheduler 的帧回调
     */
    public final int type;
    /**
     * A Runnable for type 0 and a FrameScheduler otherwise; the cast in doFrame fails for any
     * other class.
     */
    public final Object target;
    
    public FrameCallbackTask(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        switch (this.type) {
            case 0:
                ((Runnable)this.target).run();
                break;
            default :
                FrameScheduler frameScheduler = (FrameScheduler) this.target;
                // Cleared first so the end of this frame can post the next callback. The frame
                // time argument is unused; the step uses the global DimenUtil.deltaTime.
                frameScheduler.scheduled = false;
                if (frameScheduler.listener == null) {
                    // no op
                } else {
                    ConfigBundle bundle = (ConfigBundle) frameScheduler.listener;
                    ShapeGraph shapeGraph = bundle.shapeGraph;
                    float f = DimenUtil.deltaTime;
                    /*清除本帧的更新标记*/
                    PhysicsBody physicsBody2;
                    // updated marks shapes already integrated this frame and active marks joint
                    // bodies already solved, so both must start false before the pass.
                    for (Shape shape0 = shapeGraph.firstShape; shape0 != null; shape0 = shape0.next) {
                        shape0.updated = false;
                    }
                    for (physicsBody2 = shapeGraph.firstBody; physicsBody2 != null; physicsBody2 = physicsBody2.next) {
                        physicsBody2.active = false;
                    }
                    /*动作处理*/
                    for (Shape shape0 = shapeGraph.firstShape; shape0 != null; shape0 = shape0.next) {
                        // Only enabled shapes with a non-zero mode move; disabled or mode-0 shapes
                        // keep their state.
                        if (!shape0.updated && shape0.enabled) {
                            if (shape0.mode != 0) {
                                RectF bounds = shape0.bounds;
                                if (bounds != null && !bounds.isEmpty()) {
                                    Behavior behavior = shape0.behavior;
                                    // For type-0 behaviors, a boundary spring sets force to the
                                    // distance back to the nearest edge, times omega squared,
                                    // times mass, with omega = 2π·frequency. For example, x = 110,
                                    // right = 100, frequency 1 and mass 1 give force.x = -10 ×
                                    // 39.48 ≈ -394.8. Inside the bounds nothing is added on that
                                    // axis, but any existing force on it is still scaled.
                                    if (behavior != null && behavior.getType() == 0) {
                                        // 超出边界时施加拉回边界内的力
                                        RectF rect = shape0.bounds;
                                        float left = rect.left;
                                        float right = rect.right;
                                        float top = rect.top;
                                        float bottom = rect.bottom;
                                        Vector2 position = shape0.position;
                                        float x = position.x;
                                        if (x < left) {
                                            shape0.force.x = left - x;
                                        } else if (x > right) {
                                            shape0.force.x = right - x;
                                        }
                                        float y = position.y;
                                        if (y < top) {
                                            shape0.force.y = top - y;
                                        } else if (y > bottom) {
                                            shape0.force.y = bottom - y;
                                        }
                                        float omega = shape0.frequency * 6.2831855f;
                                        float stiffness = omega * omega * shape0.mass;
                                        shape0.force.scale(stiffness * 1.0f);
                                    }
                                }
                                Vector2 vectorNew = shape0.velocity;
                                Vector2 vectorAccelerate = shape0.force;
                                // force is scaled in place to the velocity change
                                // invMass·force·dt, which is why it is reset after integration.
                                // Damping then divides velocity by 1 + damping·dt; for example,
                                // damping 10 at dt 0.016 divides by 1.16.
                                vectorAccelerate.scale(shape0.invMass);
                                vectorAccelerate.scale(f);
                                vectorNew.add(vectorAccelerate);
                                float speedFactor = 1.0f / (shape0.damping * f + 1.0f);
                                shape0.velocity.scale(speedFactor);
                                for (SummaryErrorInfo errorInfo = shape0.joints; errorInfo != null; errorInfo = (SummaryErrorInfo) errorInfo.next) {
                                    PhysicsBody physicsBody = (PhysicsBody) errorInfo.value;
                                    // active lets each joint body be solved only once per frame
                                    // even if several shapes list it; the linked shape (the key)
                                    // must also be enabled and not yet updated.
                                    if (!physicsBody.active) {
                                        physicsBody.active = true;
                                        Shape shape = (Shape) errorInfo.key;
                                        if (!shape.updated && shape.enabled) {
                                            // Computes soft-constraint coefficients: radius takes
                                            // the shape's inverse mass, maxSpeed acts as a
                                            // frequency and maxForce as a damping ratio. height
                                            // becomes 1 / (dt·(2mζω + mω²dt)), and width becomes
                                            // mω²·dt times that. When the sum is not above the
                                            // tiny threshold, height keeps its earlier value
                                            // before inversion.
                                            float invMass = physicsBody.radius = shape0.invMass;
                                            float omega = physicsBody.maxSpeed * 6.2831855f;
                                            float mass = shape0.mass;
                                            float dampingTerm = 2.0f * mass * physicsBody.maxForce * omega;
                                            float stiffnessTerm = omega * omega * mass * f;
                                            float h = dampingTerm + stiffnessTerm;
                                            if (h > 1.1920929E-7f) {
                                                physicsBody.height = h * f;
                                            }
                                            float height = physicsBody.height;
                                            if (height != 0.0f) {
                                                physicsBody.height = 1.0f / height;
                                            }
                                            float gamma = physicsBody.height;
                                            physicsBody.width = stiffnessTerm * gamma;
                                            // 求 2x2 矩阵的逆
                                            History history = physicsBody.history;
                                            Vector2 column1 = (Vector2) history.first;
                                            // Adds the softness term to both diagonal entries and
                                            // inverts, in place, the 2x2 matrix stored as two
                                            // columns. A zero determinant leaves det at 0, which
                                            // zeroes the whole matrix.
                                            float diagonal = invMass + gamma;
                                            column1.x = diagonal;
                                            Vector2 column2 = (Vector2) history.second;
                                            column2.y = diagonal;
                                            float column2X = column2.x;
                                            float column1Y = column1.y;
                                            float det = diagonal * diagonal - column2X * column1Y;
                                            if (det != 0.0f) {
                                                det = 1.0f / det;
                                            }
                                            float inverseDiagonal = column1.x = diagonal * det;
                                            float negDet = -det;
                                            column2.x = column2X * negDet;
                                            column1.y = negDet * column1Y;
                                            column2.y = inverseDiagonal;
                                            // anchorB is reused as the bias, (center - anchorA -
                                            // target) scaled by width, so a larger positional
                                            // error pushes harder.
                                            Vector2 anchorB = physicsBody.anchorB;
                                            anchorB.set(shape0.center);
                                            anchorB.subtract(physicsBody.anchorA);
                                            anchorB.subtract(physicsBody.target);
                                            anchorB.scale(physicsBody.width);
                                            Vector2 bodyVelocity = shape0.velocity;
                                            // Applies the impulse accumulated in earlier frames to
                                            // the shape's velocity before iterating, so the solver
                                            // starts from the last frame's result.
                                            float radius = physicsBody.radius;
                                            Vector2 impulse = physicsBody.velocity;
                                            bodyVelocity.x = impulse.x * radius + bodyVelocity.x;
                                            bodyVelocity.y = radius * impulse.y + bodyVelocity.y;
                                            // Runs four fixed iterations. Each forms
                                            // -(velocity·height + bias + shape velocity) and maps
                                            // it through the matrix columns. It then adds the
                                            // result to the accumulated impulse and applies it,
                                            // times inverse mass, to the shape velocity.
                                            for (int j = 0; j < 4; j++) {
                                                PhysicsBody body = (PhysicsBody) errorInfo.value;
                                                body.origin.set(body.velocity);
                                                Vector2 origin = body.origin;
                                                origin.scale(body.height);
                                                origin.add(body.anchorB);
                                                origin.add(shape0.velocity);
                                                origin.x = -origin.x;
                                                origin.y = -origin.y;
                                                History matrix = body.history;
                                                Vector2 solved = body.origin;
                                                Vector2 first = (Vector2) matrix.first;
                                                float firstTerm = first.x * solved.x;
                                                Vector2 second = (Vector2) matrix.second;
                                                float oldY = solved.y;
                                                float newX = solved.x = second.x * oldY + firstTerm;
                                                float secondTerm = first.y * newX;
                                                solved.y = second.y * oldY + secondTerm;
                                                body.velocity.add(solved);
                                                Vector2 shapeVelocity = shape0.velocity;
                                                Vector2 step = body.origin;
                                                step.scale(body.radius);
                                                shapeVelocity.add(step);
                                            }
                                        }
                                    }
                                }
                                // center advances by velocity·dt, and position is center minus
                                // offset. For example, center 50 with offset 10, velocity 100 and
                                // dt 0.01 gives center 51 and position 41.
                                Vector2 center = shape0.center;
                                Vector2 velocity = shape0.velocity;
                                float centerX = center.x = velocity.x * f + center.x;
                                float centerY = center.y = velocity.y * f + center.y;
                                Vector2 position = shape0.position;
                                Vector2 offset = shape0.offset;
                                float positionX = centerX - offset.x;
                                float positionY = centerY - offset.y;
                                position.x = positionX;
                                position.y = positionY;
                                shape0.updated = true;
                                shape0.force.reset();
                            }
                        }
                    }
                    // In the second pass, each behavior updates its velocity and is applied by the
                    // bundle. It then notifies its listener if one is registered in
                    // updateListeners, and is stopped once isFinished() returns true; null entries
                    // are skipped.
                    androidx.collection.c_2 bundleIterator = bundle.behaviors.new a_2();
                    Behavior next;
                    while (bundleIterator.hasNext()) {
                        next = (Behavior) bundleIterator.next();
                        if (next == null) continue;
                        next.updateVelocity();
                        bundle.applyBehavior(next);
                        HashMap<Behavior, AnimatorUpdateListener> updateListeners = bundle.updateListeners;
                        if (updateListeners != null) {
                            AnimatorUpdateListener updateListener = updateListeners.get(next);
                            if (updateListener != null) {
                                updateListener.onAnimationUpdate(next);
                            }
                        }
                        if (next.isFinished()) {
                            next.stop();
                        }
                    }

                    // While any behavior remains, posts the frame callback again if a listener is
                    // set, guarded by scheduled so at most one post is pending. With none left, a
                    // running bundle removes any pending callback and clears running.
                    if (!bundle.behaviors.isEmpty()) {
                        if (!bundle.scheduler.scheduled && bundle.scheduler.listener != null) {
                            bundle.scheduler.choreographer.postFrameCallback(bundle.scheduler.frameCallback);
                            bundle.scheduler.scheduled = true;
                        }
                    } else if (bundle.running) {
                        if (bundle.scheduler.scheduled) {
                            bundle.scheduler.choreographer.removeFrameCallback(bundle.scheduler.frameCallback);
                            bundle.scheduler.scheduled = false;
                        }

                        bundle.running = false;
                    }
                }
        }
    }
}
