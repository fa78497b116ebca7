package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

/** Stand-in: posted on the mod bus once every mod is constructed. */
public class FMLLoadCompleteEvent extends Event {
}
