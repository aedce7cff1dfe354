@file:JvmName("l")

package com.google.protobuf.compiler

/**
 * Dsl for creating instances of [PluginProtos.Version] messages from a Kotlin application.
 */
inline fun a(
     block: VersionKt.Dsl.() -> Unit,
): PluginProtos.Version =
     VersionKt.Dsl._create(PluginProtos.Version.newBuilder()).apply { block() }._build()

public inline fun PluginProtos.Version.a(
     block: VersionKt.Dsl.() -> Unit,
): PluginProtos.Version =
     VersionKt.Dsl._create(this.toBuilder()).apply { block() }._build()
