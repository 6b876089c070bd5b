/*
 * Construction parameters for PhysicsBody: two shapes, a start position, and limits defaulting to
 * max speed 6 and friction 0.8.
 */
package app.physics;

import geometry.Vector2;
import shapes.Shape;

/**
 * 创建物理身体时所需的参数
 */
public final class BodyDef {
    public Shape shape;
    public Shape body;
    /**
     * 位置数据
     */
    public final Vector2 position = new Vector2(0, 0);

    public float maxSpeed;
    public float friction;

    public BodyDef() {
        this.position.x = 0.0F;
        this.position.y = 0.0F;

        this.maxSpeed = 6.0F;
        this.friction = 0.8F;
    }
}
