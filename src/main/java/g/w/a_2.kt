package g.w

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass

/**
 * Maps a primitive class such as int to its boxed wrapper; any other class is returned unchanged.
 */
@Suppress("UNCHECKED_CAST")
public val <T : Any> KClass<T>.javaObjectType: Class<T>
    get() {
        val jClass: Class<*> = (this as ClassBasedDeclarationContainer).jClass
        // Reference types already are object types, so only primitives need the lookup below.
        if (!jClass.isPrimitive) return jClass as Class<T>

        val name = jClass.name

        // Class.getName returns these lowercase keywords for primitive classes, so each one maps
        // to its wrapper, and void maps to Void.
        when (name) {
            "boolean"  -> return java.lang.Boolean::class.java as Class<T>
            "char"     -> return java.lang.Character::class.java as Class<T>
            "byte"     -> return java.lang.Byte::class.java as Class<T>
            "short"    -> return java.lang.Short::class.java as Class<T>
            "int"      -> return java.lang.Integer::class.java as Class<T>
            "float"    -> return java.lang.Float::class.java as Class<T>
            "long"     -> return java.lang.Long::class.java as Class<T>
            "double"   -> return java.lang.Double::class.java as Class<T>
            "void"     -> return java.lang.Void::class.java as Class<T>
            else       -> return jClass as Class<T>
        }
    }
