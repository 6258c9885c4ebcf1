/*
 * Removes one module from its room: the module's room id is cleared and its id is dropped from the
 * old room's module id list. unassignRoom builds new immutable lists and process wraps the result
 * synchronously.
 */
package app.homeactions;

import app.dispatch.Dispatcher;
import app.homeactions.action.ModuleRoomUnassignAction;
import app.mapper.CommandHandler;
import app.mapper.MapperContext;
import app.mapper.MappedResult;
import app.room.Room;
import com.google.common.collect.ImmutableList;
import home.Home;
import java.util.LinkedList;
import java.util.List;
import module.Module;

public class ModuleRoomUnassignHandler implements CommandHandler<Home, ModuleRoomUnassignAction> {

  /**
   * Returns the original home when there is nothing to unassign, otherwise a rebuilt one.
   */
  private Home unassignRoom(Home home, ModuleRoomUnassignAction action) {
    ImmutableList<Module> homeModuleList = home.getModuleList();
    List<Module> newModuleList = new LinkedList<Module>();
    String moduleId = action.getModuleId();
    String oldId = null;
    if(homeModuleList != null) {
      for (Module m : homeModuleList) {
        if(m.getId().equals(moduleId)) {
          oldId = m.getRoomId();
          // Every module is copied into the new list in order; only modules whose id matches lose
          // their room id.
          Module newModule = m.toBuilder().setRoomId(null).build();
          newModuleList.add(newModule);
        } else {
          newModuleList.add(m);
        }
      }
    }
    // No matching module, or a module already without a room, returns the input home unchanged.
    if(oldId == null) {
      return home;
    }
    ImmutableList<Room> roomList = home.getRoomList();
    List<Room> newRoomList = new LinkedList<Room>();
    if(roomList != null) {
      for (Room r : roomList) {
        // Example: m1 in room r1 with list [m1, m2] leaves r1 with [m2]; other rooms are copied as
        // is.
        if(r.getId().equals(oldId)) {
          Room newRoom;
          {
            List<String> modules = new LinkedList<String>();
            ImmutableList<String> moduleIdList = r.getModuleIdList();
            if(moduleIdList != null) {
              modules.addAll(moduleIdList);
            }
            // Only the first occurrence is removed.
            modules.remove(moduleId);
            newRoom = r.toBuilder()
                .setModuleIdList(ImmutableList.copyOf(modules))
                .build();
          }
          newRoomList.add(newRoom);
        } else {
          newRoomList.add(r);
        }
      }
    }
    // A null room list on the input becomes an empty list in the new home.
    return home.toBuilder()
        .setModuleList(ImmutableList.copyOf(newModuleList))
        .setRoomList(ImmutableList.copyOf(newRoomList))
        .build();
  }

  @Override
  public MappedResult<Home> handle(Dispatcher dispatcher, Home input, Object arg, MapperContext ctx) {
    return process(dispatcher, input, (ModuleRoomUnassignAction) arg, ctx);
  }

  public MappedResult<Home> process(
      final Dispatcher dispatcher, Home home, ModuleRoomUnassignAction action, final MapperContext context) {

    return new MappedResult<Home>(unassignRoom(home, action));
  }

}
